// Stand-in for recyclerview-fastscroll (com.futuremind.recyclerviewfastscroll.SectionTitleProvider),
// written from the app's callers.
package com.futuremind.recyclerviewfastscroll;

/** An adapter that names the section of a position, shown beside the fast-scroll handle. */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
