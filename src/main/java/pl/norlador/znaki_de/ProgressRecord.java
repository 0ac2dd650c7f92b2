package pl.norlador.znaki_de;

/**
 * One stored quiz result. Plain holder with no checks. Setters accept any value, date may stay
 * null, and every field keeps its Java default until it is set.
 */
public class ProgressRecord {
    private String date;
    private int correctCount;
    private long id;
    private int wrongCount;
    private int testNumber;

    public String getDate() {
        return date;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCorrectCount() {
        return correctCount;
    }
    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public long getId() {
        return id;
    }
    public void setTestNumber(int testNumber) {
        this.testNumber = testNumber;
    }
    public int getWrongCount() {
        return wrongCount;
    }

    public int getTestNumber() {
        return testNumber;
    }


}
