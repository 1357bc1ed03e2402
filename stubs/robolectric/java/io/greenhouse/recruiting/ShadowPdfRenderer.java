package io.greenhouse.recruiting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the platform's PdfRenderer, whose native PDF engine Robolectric lacks: it reads the
 * document from the descriptor, takes the page count and the page size (MediaBox) from the PDF, and
 * renders a page as blank paper of the bitmap's size; it draws no content. It keeps what it was
 * asked (the bytes read, the pages rendered and into what bitmap) for the tests. Closing leaves the
 * descriptor open (closing one needs java.io opened to Robolectric on this JDK).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
	private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s*]");

	/** The renderers opened, in order. */
	static final List<ShadowPdfRenderer> opened = new ArrayList<>();

	@RealObject PdfRenderer real;
	byte[] document;
	int pageCount;
	int pageWidth;
	int pageHeight;
	/** The bitmaps rendered into, in order, and the pages they show. */
	final List<Bitmap> rendered = new ArrayList<>();
	final List<Integer> renderedPages = new ArrayList<>();

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = new FileInputStream(input.getFileDescriptor());
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		document = bytes.toByteArray();
		String text = new String(document, StandardCharsets.ISO_8859_1);
		Matcher box = MEDIA_BOX.matcher(text);
		if (!text.startsWith("%PDF-") || !box.find()) {
			throw new IOException("file not in PDF format or corrupted");
		}
		pageWidth = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
		pageHeight = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
		for (Matcher page = PAGE.matcher(text); page.find(); ) {
			pageCount++;
		}
		opened.add(this);
	}

	@Implementation
	protected int getPageCount() {
		return pageCount;
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
	}

	@Implementation
	protected void close() {
	}

	/** A page of the document above. */
	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage {
		private ShadowPdfRenderer renderer;
		private int index;

		@Implementation
		protected void __constructor__(PdfRenderer outer, int index) {
			this.renderer = Shadow.extract(outer);
			this.index = index;
		}

		@Implementation
		protected int getWidth() {
			return renderer.pageWidth;
		}

		@Implementation
		protected int getHeight() {
			return renderer.pageHeight;
		}

		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
			destination.eraseColor(Color.WHITE);
			renderer.rendered.add(destination);
			renderer.renderedPages.add(index);
		}

		@Implementation
		protected void close() {
		}
	}
}
