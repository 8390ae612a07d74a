/*
 * Orders layout nodes for traversal. collectNodes walks the tree depth-first and gathers nodes
 * that pass the predicates. A node flagged with parentData is not descended into; instead its
 * children are ordered separately by orderNodes and stored in a map under the node's key, so the
 * two methods recurse into each other. orderNodes groups its gathered nodes into rows by
 * overlapping vertical extents and sorts the rows by SortOrder.POSITION. It sorts each row with a
 * comparator chosen by layout direction, sorts the whole list with the default order, and then
 * splices each stored child list back in at its owner's place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class LayoutOrderingUtil {
    /**
     * Index 0 wraps an ascending axis comparator and index 1 a descending one. orderNodes uses
     * index 0 for right-to-left layouts and index 1 otherwise.
     */
    public static final Comparator[] comparators;
    public static final NodeOrder defaultComparator;

    static {
        Comparator[] array = new Comparator[2];
        for (int i = 0; i < 2; i++) {
            SortOrder sortOrder = i == 0 ? SortOrder.ASCENDING : SortOrder.DESCENDING;
            AxisComparator axisComparator = new AxisComparator(sortOrder);
            array[i] = new AxisComparator(axisComparator, (byte) 2);
        }
        comparators = array;
        defaultComparator = NodeOrder.DEFAULT;
    }

    public static final void collectNodes(LayoutNode layoutNode, ArrayList list, NodePredicate nodePredicate, NodePredicate nodePredicate2, NodeMultiMap nodeMultiMap) {
        Layout layout = layoutNode.layout;
        ModifierKey modifierKey = LayoutKeys.parentData;
        Object obj = layout.values.get(modifierKey);
        if (obj == null) {
            obj = Boolean.FALSE;
        }
        // A missing parentData value is read as false.
        boolean z = ((Boolean) obj).booleanValue();
        // A node is kept when the first predicate holds and either the flag is set or the second
        // predicate holds.
        if ((z || ((Boolean) nodePredicate2.test(layoutNode)).booleanValue()) && ((Boolean) nodePredicate.test(layoutNode)).booleanValue()) {
            list.add(layoutNode);
        }
        // Flagged nodes stop the walk here. Their children are ordered on their own and kept under
        // the node's key for orderNodes to splice in.
        if (z) {
            nodeMultiMap.put(layoutNode.key, orderNodes(layoutNode, nodePredicate, nodePredicate2, LayoutNode.childrenOf(7, layoutNode)));
            return;
        }
        List children = LayoutNode.childrenOf(7, layoutNode);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            collectNodes((LayoutNode) children.get(i), list, nodePredicate, nodePredicate2, nodeMultiMap);
        }
    }

    public static final ArrayList orderNodes(LayoutNode layoutNode, NodePredicate nodePredicate, NodePredicate nodePredicate2, List list) {
        NodeMultiMap emptyMap = EmptyMaps.EMPTY_MAP;
        NodeMultiMap nodeMultiMap = new NodeMultiMap();
        ArrayList arrayList = new ArrayList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            collectNodes((LayoutNode) list.get(i), arrayList, nodePredicate, nodePredicate2, nodeMultiMap);
        }
        boolean z = layoutNode.host.direction == LayoutDirection.Rtl;
        ArrayList arrayList2 = new ArrayList(arrayList.size() / 2);
        int size2 = arrayList.size() - 1;
        if (size2 >= 0) {
            int i2 = 0;
            while (true) {
                LayoutNode layoutNode2 = (LayoutNode) arrayList.get(i2);
                // Nodes whose vertical extents overlap are merged into one row.
                grouped:
                {
                    if (i2 != 0) {
                        float f = layoutNode2.bounds().top;
                        float f2 = layoutNode2.bounds().bottom;
                        // A node whose top is at or below its bottom never merges into an existing
                        // row and always opens its own group.
                        boolean z2 = f >= f2;
                        int size3 = arrayList2.size() - 1;
                        if (size3 >= 0) {
                            int i3 = 0;
                            while (true) {
                                Bounds bounds = (Bounds) ((BoundsGroup) arrayList2.get(i3)).bounds;
                                float f3 = bounds.top;
                                float f4 = bounds.bottom;
                                boolean z3 = z2 || f3 >= f4;
                                // Overlap needs the larger top to lie strictly above the smaller
                                // bottom, so rows that only touch stay apart. Example: a row
                                // spanning 0..10 and a node spanning 10..20 stay separate, while a
                                // node spanning 5..15 joins and the row shrinks to 5..10.
                                if (!z3 && Math.max(f, f3) < Math.min(f2, f4)) {
                                    // The merged bounds keep the row's horizontal extent, with
                                    // left clamped at zero, and shrink vertically to the
                                    // intersection. Later nodes must overlap this narrower band to
                                    // join.
                                    Bounds merged = new Bounds(Math.max(bounds.left, 0.0f), Math.max(bounds.top, f), Math.min(bounds.right, Float.POSITIVE_INFINITY), Math.min(f4, f2));
                                    Object members = ((BoundsGroup) arrayList2.get(i3)).members;
                                    arrayList2.set(i3, new BoundsGroup(merged, members));
                                    ((List) ((BoundsGroup) arrayList2.get(i3)).members).add(layoutNode2);
                                    break grouped;
                                }
                                if (i3 == size3) {
                                    break;
                                }
                                i3++;
                            }
                        }
                    }
                    // The first node, and any node that matches no row, opens a new group holding
                    // only itself.
                    Bounds bounds2 = layoutNode2.bounds();
                    ArrayList arrayList3 = new ArrayList(new ArrayCollection(new LayoutNode[] {layoutNode2}, true));
                    arrayList2.add(new BoundsGroup(bounds2, arrayList3));
                }
                if (i2 == size2) {
                    break;
                }
                i2++;
            }
        }
        // Rows are ordered first. Each row's members are then sorted with the direction-chosen
        // comparator and appended in row order.
        ListSorts.sort(arrayList2, SortOrder.POSITION);
        ArrayList arrayList4 = new ArrayList();
        Comparator comparator = comparators[!z ? 1 : 0];
        int size4 = arrayList2.size();
        for (int i4 = 0; i4 < size4; i4++) {
            BoundsGroup group = (BoundsGroup) arrayList2.get(i4);
            ListSorts.sort((List) group.members, comparator);
            arrayList4.addAll((Collection) group.members);
        }
        ListSorts.sort(arrayList4, new ComparatorWrapper(defaultComparator, (byte) 1));
        int i5 = 0;
        // The bound is re-read on each pass because the list grows and shrinks. A node that owns a
        // stored child list is dropped if it fails the second predicate. Its children are inserted
        // at its place and skipped over. Example: with [A, B], where A passes and owns [c1, c2],
        // the result is [A, c1, c2, B].
        while (i5 <= arrayList4.size() - 1) {
            List list3 = (List) nodeMultiMap.get(((LayoutNode) arrayList4.get(i5)).key);
            if (list3 != null) {
                if (!((Boolean) nodePredicate2.test(arrayList4.get(i5))).booleanValue()) {
                    arrayList4.remove(i5);
                } else {
                    i5++;
                }
                arrayList4.addAll(i5, list3);
                i5 += list3.size();
            } else {
                i5++;
            }
        }
        return arrayList4;
    }
}
