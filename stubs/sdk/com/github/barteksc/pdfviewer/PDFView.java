// Stand-in for AndroidPdfViewer's PDFView: a plain view that takes the file to show.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;

public class PDFView extends RelativeLayout {
	private File file;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File source;

		private Configurator(File source) {
			this.source = source;
		}

		/**
		 * Only the file is stored and a blank view is redrawn, unlike the real PDFView, whose load
		 * renders the document's pages.
		 */
		public void load() {
			file = source;
			invalidate();
		}
	}
}
