/*
 * Source of a PDF: an implementation opens it through the given Pdfium core, using the password if
 * one is needed, and may throw IOException.
 */
package com.belbezo.pdfview.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/** PDF文档的来源 */
public interface DocumentSource {
    PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException;
}
