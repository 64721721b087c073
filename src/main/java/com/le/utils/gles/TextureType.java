package com.le.utils.gles;

/**
 * What a TextureDrawer samples: a 2D texture, a camera (external OES) texture, or a 2D texture
 * drawn upside down (so that glReadPixels, which reads bottom up, gets the picture top down).
 */
public enum TextureType {
	TEXTURE_2D, TEXTURE_EXT, TEXTURE_2D_UPDOWN_FLIP
}
