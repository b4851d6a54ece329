/*
 * Adapts an OrderByList to the Comparator interface for Collections.sort. Each pair of items is
 * mapped to sort keys through the owner's ComperatorValue child, and the keys are compared by the
 * owner's comperator node.
 */
package led.list;

import java.util.Comparator;

import app.core.ScriptData;

class OrderComparator implements Comparator {

    final OrderByList owner;
    private boolean ascending;

    public OrderComparator(OrderByList owner, boolean ascending) {
        this.owner = owner;
        this.ascending = ascending;
    }

    public int compareItems(ScriptData o1, ScriptData o2) {
        ScriptData cv1 = owner.getRuntime().getContext().evalWithData(owner.getComperatorValue(), o1);
        ScriptData cv2 = owner.getRuntime().getContext().evalWithData(owner.getComperatorValue(), o2);
        // Only the first element of each evaluated key is compared.
        ScriptData s1 = cv1.first();
        ScriptData s2 = cv2.first();
        int re = owner.getComperator().compare(s1, s2);
        // Multiplying by -1 reverses the order when ascending is false.
        re = (ascending ? 1 : -1) * re;
        return re;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((ScriptData)o1, (ScriptData)o2);
    }
}
