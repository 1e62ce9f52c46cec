// Stand-in for the chart library used by the app: a chart picture, saved as PNG.
package com.talverex.teechart.drawing;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

public class Image {

	private final Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void save(OutputStream out) throws IOException {
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
			throw new IOException("PNG encoding failed");
	}
}
