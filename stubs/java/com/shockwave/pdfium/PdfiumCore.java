/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore (pdfium-android), not that library: its native
 * library cannot load on this JVM, so page count, page size and page images are handed on to
 * Apache PDFBox. Only the members the app's PDF view calls.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(PDDocument.load(data, password == null ? "" : password));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /** The page's size in points (1/72 inch). */
    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = doc.document.getPage(index).getCropBox();
        int rotation = doc.document.getPage(index).getRotation();
        int width = Math.round(box.getWidth());
        int height = Math.round(box.getHeight());
        // pdfium gives pixels at the device's density; this gives points.
        return rotation % 180 == 0 ? new Size(width, height) : new Size(height, width);
    }

    /** Draws the page scaled to sizeX x sizeY, its top left corner at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int sizeX, int sizeY) {
        Size page = getPageSize(doc, pageIndex);
        BufferedImage image;
        try {
            // One scale taken from the width keeps the aspect; pdfium stretches to sizeX by sizeY.
            image = new PDFRenderer(doc.document).renderImage(pageIndex, sizeX / (float) page.getWidth());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int width = Math.min(Math.min(sizeX, image.getWidth()), bitmap.getWidth() - startX);
        int height = Math.min(Math.min(sizeY, image.getHeight()), bitmap.getHeight() - startY);
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, startX, startY, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
