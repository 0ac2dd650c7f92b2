package pl.norlador.znaki_de;

/**
 * One review question. signIndex and answer1 to answer4 are 1-based sign numbers:
 * ReviewQuestionAdapter reads signs.get(value - 1). type 1 gives text options and any other type
 * gives image options. correct 1 lets that adapter hide the row when its showOnlyErrors is set.
 */
public class TestQuestion {
    private int id;
    private int signIndex;
    private int answer1;
    private int answer2;
    private int answer3;
    private int answer4;
    private int givenAnswer;
    private int type;
    private int correct;

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSignIndex() {
        return signIndex;
    }

    // The value is not stored.
    public void setQuestionNumber(int questionNumber) {}

    public void setSignIndex(int signIndex) {
        this.signIndex = signIndex;

    }

    public int getGivenAnswer() {
        return givenAnswer;
    }

    public void setGivenAnswer(int givenAnswer) {
        this.givenAnswer = givenAnswer;

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;

    }

    public int getAnswer1() {
        return answer1;
    }

    public void setAnswer1(int answer1) {
        this.answer1 = answer1;
    }

    public int getAnswer2() {
        return answer2;
    }

    public void setAnswer2(int answer2) {
        this.answer2 = answer2;
    }

    public int getAnswer3() {
        return answer3;
    }

    public void setAnswer3(int answer3) {
        this.answer3 = answer3;
    }

    public int getAnswer4() {
        return answer4;
    }

    public void setAnswer4(int answer4) {
        this.answer4 = answer4;
    }


}
