package com.velvinor.apptest;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/**
 * Test PDFs, made with PDFBox: page i (from 1) reads "Page i", and the even pages also "tiger".
 * Optionally an outline ("Chapter 1" on page 1, "Chapter 2" on page 3) or a user password.
 */
final class Pdfs {
    private Pdfs() {
    }

    static File write(File file, int pages, String password) throws IOException {
        return write(file, pages, password, false);
    }

    static File write(File file, int pages, String password, boolean outline) throws IOException {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(font, 28);
                    text.newLineAtOffset(40, 300);
                    text.showText("Page " + i + (i % 2 == 0 ? " tiger" : ""));
                    text.endText();
                }
            }
            if (outline) {
                PDDocumentOutline root = new PDDocumentOutline();
                root.addLast(item("Chapter 1", doc.getPage(0)));
                root.addLast(item("Chapter 2", doc.getPage(2)));
                doc.getDocumentCatalog().setDocumentOutline(root);
            }
            if (password != null) {
                doc.protect(new StandardProtectionPolicy("owner-" + password, password, new AccessPermission()));
            }
            doc.save(file);
        }
        return file;
    }

    private static PDOutlineItem item(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(page);
        return item;
    }
}
