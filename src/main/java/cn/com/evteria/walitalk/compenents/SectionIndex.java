package cn.com.evteria.walitalk.compenents;

import java.util.Arrays;

/**
 * Maps flat list positions to sections, each section holding a run of consecutive items.
 */
public class SectionIndex {
    /**
     * The section (e.g., letter) names
     */
    private final String[] sections;
    /**
     * The section's starting offset
     */
    private final int[] sectionOffsets;
    /**
     * The total number of list elements
     */
    private final int totalCount;


    /**
     * Keeps the given sections array without copying and rewrites it in place: null becomes " "
     * and other names are trimmed. Counts 7, 2, 3 give offsets 0, 7, 9 and totalCount 12.
     */
    public SectionIndex(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        this.sections = sections;
        this.sectionOffsets = new int[counts.length];

        int offset = 0;
        for (int i = 0; i < counts.length; i++) {
            if (this.sections[i] == null) {
                this.sections[i] = " ";
            } else {
                this.sections[i] = this.sections[i].trim();
            }

            this.sectionOffsets[i] = offset;
            // Counts must not be negative, so the offsets stay ascending as binarySearch needs.
            offset += counts[i];
        }
        this.totalCount = offset;
    }

    /**
     * Return the position of the specified section.
     *
     * @param sectionIndex the section to look for
     * @return the corresponding position, or -1 if not found
     */
    public int getSectionPosition(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= this.sections.length) {
            return -1;
        }
        return this.sectionOffsets[sectionIndex];
    }

    /**
     * Return the names of the sections.
     *
     * @return the names of the sections
     */
    public String[] getSections() {
        // Returns the internal array, so changes made by the caller show up here.
        return this.sections;
    }

    /**
     * Return the section containing the specified position.
     *
     * @param position the position
     * @return the corresponding section, or -1 if the position is out of range
     */
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= this.totalCount) {
            return -1;
        }

        // An empty section shares its offset with the next one, and binarySearch may then match
        // either of them.
        int index = Arrays.binarySearch(this.sectionOffsets, position);

        /*
         * Consider this example: section -> offset
         * 
         * 0 -> 0
         * 
         * 1 -> 7
         * 
         * 2 -> 9
         * 
         * If we get a call on getSectionForPosition(5), our initial binary search will fail,
         * and will return -(x+1), where x is the position where '5' would be inserted.
         * 
         * For getSectionForPosition(5), that's -(1+1) = -2.
         * 
         * We want the section that contains this pos, which is the previous one: 0.
         */
        if (index < 0) {
            // -index - 2 is the insertion point minus one, which is the last section starting
            // before position.
            index = -index - 2;
        }
        while (index + 1 < this.sectionOffsets.length
                && this.sectionOffsets[index + 1] == this.sectionOffsets[index]) {
            index++;
        }
        return index;
    }
}
