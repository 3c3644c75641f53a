/*
 * Holds the credit for one picture: title, licensor, licence text and licensor link, keyed by the
 * image id. ImageLicenseDao writes it through getAuthor, getLicenseText and getLink, and reads it
 * back through the five-argument constructor.
 */
package com.cydelix.mobile.android.en.daomodel;

/**
 * The picture credit of one image; the id is the image id (lesson images carry the 1000000000
 * offset).
 */
public class ImageLicense {
	private Long id;
	/**
	 * The empty-string defaults hold only for the no-argument constructor; the full constructor
	 * stores what it is given, including null.
	 */
	private String title = "";
	private String licensor = "";
	private String licence = "";
	private String licensorUrl = "";

	public ImageLicense() {
	}

	public ImageLicense(Long id, String title, String licensor, String licence, String licensorUrl) {
		this.id = id;
		this.title = title;
		this.licensor = licensor;
		this.licence = licence;
		this.licensorUrl = licensorUrl;
	}

	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final Long getImageId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final String getAuthor() {
		return licensor;
	}

	public final void setLicensor(String licensor) {
		this.licensor = licensor;
	}

	public final String getLicenseText() {
		return licence;
	}

	public final void setLicence(String licence) {
		this.licence = licence;
	}

	public final String getLink() {
		return licensorUrl;
	}

	public final void setLicensorUrl(String licensorUrl) {
		this.licensorUrl = licensorUrl;
	}
}
