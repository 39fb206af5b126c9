/*
 * Stand-in for com.shockwave.pdfium.PdfDocument (pdfium-android), not that library: an open
 * document of the PDFBox-backed PdfiumCore stand-in.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {

    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
