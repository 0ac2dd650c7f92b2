/*
 * Holds one sign's index, number, title, image path and enabled flag; setters store any value
 * without checks, so strings may stay null and ints stay 0 until set.
 */
package pl.norlador.znaki_de;

public class SignDetails {
    private int index;
    private String title;
    private int number;
    private String imagePath;
    /**
     * Set to false explicitly, which equals the Java default; only setEnabled changes it.
     */
    private boolean enabled = false;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
