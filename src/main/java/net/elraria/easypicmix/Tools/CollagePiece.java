/*
 * Holds one collage slot: the URI of its image file, its on-screen thumbnail size, its drawing
 * offset and a blank flag.
 */
package net.elraria.easypicmix.Tools;

import android.net.Uri;

public class CollagePiece {
	Uri uri;
	/**
	 * Thumbnail size is in layout units; Composer.cropImage scales it by collage size over temp
	 * size to get the crop output size.
	 */
	float thumbnailWidth, thumbnailHeight;
	/**
	 * CollageBuilder draws the piece's bitmap at these values as collage pixel offsets.
	 */
	float left, top;
	boolean isBlank;
	
	public CollagePiece(Uri uri) {
		this.uri = uri;
	}
	public Uri getUri() {
		return uri;
	}
	public float getThumbnailWidth() {
		return thumbnailWidth;
	}
	public void setThumbnailWidth(float thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}
	public float getThumbnailHeight() {
		return thumbnailHeight;
	}
	public void setThumbnailHeight(float thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	public float getLeft() {
		return left;
	}
	public void setLeft(float left) {
		this.left = left;
	}
	public float getTop() {
		return top;
	}
	public void setTop(float top) {
		this.top = top;
	}
	public boolean isBlank() {
		return isBlank;
	}
	public void setBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}
	
	
}
