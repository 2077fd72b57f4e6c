// Stand-in for voghdev PdfViewPager's asset copier (not served by any registry): the copy interface.
package es.voghdev.pdfviewpager.library.asset;

public interface CopyAsset {
    void copy(String assetName, String destinationPath);
}
