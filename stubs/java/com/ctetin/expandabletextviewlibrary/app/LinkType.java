// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary.app.LinkType).
package com.ctetin.expandabletextviewlibrary.app;

public enum LinkType {
    /** A link written in the content as [shown text](target). */
    SELF
}
