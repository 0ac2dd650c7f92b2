/*
 * Holds a sign's title, name, image and description through plain getters and setters.
 */
package pl.norlador.znaki_de;

public class Sign {
	private String title, name, image, description;
	public String getTitle() {
		return title;
	}
	/**
	 * Accepts an id so callers can set one, but the object keeps no id.
	 */
	public void setId(int id) {
		// The id is not stored
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
