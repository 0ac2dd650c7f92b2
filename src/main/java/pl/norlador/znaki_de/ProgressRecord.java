package pl.norlador.znaki_de;

/**
 * Plain holder with no checks. Setters accept any value, name may stay null, and every field keeps
 * its Java default until it is set.
 */
public class ProgressRecord {
    private String name;
    private int score;
    private long timestamp;
    private int total;
    private int best;

    public String getName() {
        return name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTimestamp(long date) {
        this.timestamp = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }
    public void setTotal(int total) {
        this.total = total;
    }

    public long getTimestamp() {
        return timestamp;
    }
    public void setBest(int best) {
        this.best = best;
    }
    public int getTotal() {
        return total;
    }

    public int getBest() {
        return best;
    }


}
