package ch.selnorix.medactamore.ui.components;

import java.util.Comparator;

/**
 * Pairs a stored item (MaterialItem, Presentation or File) with a size in bytes. By default the
 * item is null and the size is 0.
 */
public class DownloadedFile {

    /*
        Local property
     */
    private Object item;
    private long size;

    /*
        ### CONSTRUCTOR ###
     */
    public DownloadedFile() {}

    public DownloadedFile(Object item) {
        this.item = item;
    }

    public DownloadedFile(long size) {
        this.size = size;
    }

    public DownloadedFile(Object item, long size) {
        this.item = item;
        this.size = size;
    }

    /*
        ### GETTER ###
     */
    public Object getItem() {
        return item;
    }

    public long getSize() {
        return size;
    }

    /*
        ### SETTER ###
     */
    public void setItem(Object item) {
        this.item = item;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Sorts by size, largest first: sizes 10, 300, 50 become 300, 50, 10. Comparing instead of
     * subtracting avoids overflowing the long difference into an int.
     */
    public static class FileSizeComparator implements Comparator<DownloadedFile> {

        @Override
        public int compare(DownloadedFile current, DownloadedFile next) {
            if(current.getSize() > next.getSize())
                return -1;
            else if(current.getSize() < next.getSize())
                return 1;
            else
                return 0;
        }
    }
}
