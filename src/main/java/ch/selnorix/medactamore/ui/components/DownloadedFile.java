package ch.selnorix.medactamore.ui.components;

import java.util.Comparator;

/**
 * Pairs a stored item (MaterialItem, Presentation or File) with a size in bytes. By default the
 * type is null and the size is 0.
 */
public class DownloadedFile {

    /*
        Local property
     */
    private Object type;
    private long size;

    /*
        ### CONSTRUCTOR ###
     */
    public DownloadedFile() {}

    public DownloadedFile(Object type) {
        this.type = type;
    }

    public DownloadedFile(long size) {
        this.size = size;
    }

    public DownloadedFile(Object type, long size) {
        this.type = type;
        this.size = size;
    }

    /*
        ### GETTER ###
     */
    public Object getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    /*
        ### SETTER ###
     */
    public void setType(Object type) {
        this.type = type;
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
