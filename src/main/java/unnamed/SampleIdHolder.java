/*
 * Keeps a set of string sample ids, with removals that can be queued and applied later in one step
 * by flushRemovals. Adding an id already present, or queuing one twice, returns false and changes
 * nothing. close only clears the flag that isAccepting reports.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public class SampleIdHolder {
    public final HashSet sampleIds = new HashSet();
    public final HashSet pendingRemovals = new HashSet();
    public boolean accepting = true;

    public boolean addSampleId(String str) {
        return this.sampleIds.add(str);
    }

    public boolean containsSampleId(String str) {
        return this.sampleIds.contains(str);
    }

    public boolean addPendingRemoval(String str) {
        return this.pendingRemovals.add(str);
    }

    public boolean isAccepting() {
        return this.accepting;
    }

    public int size() {
        return this.sampleIds.size();
    }

    public boolean removeSampleId(String str) {
        return this.sampleIds.remove(str);
    }

    /**
     * Removes every queued id, ignoring ones not present, then empties the queue. For example, ids
     * {a, b, c} with queued {b, x} leave {a, c} and return true, because the result says whether
     * more than one id remains.
     */
    public boolean flushRemovals() {
        if (this.pendingRemovals.size() > 0) {
            Iterator iter = this.pendingRemovals.iterator();
            while (iter.hasNext()) {
                this.sampleIds.remove(iter.next());
            }
            this.pendingRemovals.clear();
        }
        return size() > 1;
    }

    public void close() {
        this.accepting = false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("");
        sb.append("---------------------------------");
        sb.append('\n');
        sb.append("SampleIdHolder");
        sb.append('\n');
        sb.append("---------------------------------");
        sb.append('\n');
        // The id lines and their closing rule appear only when there is at least one id.
        if (size() > 0) {
            Iterator iter = this.sampleIds.iterator();
            while (iter.hasNext()) {
                sb.append((String) iter.next());
                sb.append('\n');
            }
            sb.append("---------------------------------");
            sb.append('\n');
        }
        sb.append("numSampleIds = ");
        sb.append(size());
        sb.append('\n');
        sb.append("---------------------------------");
        sb.append('\n');
        return sb.toString();
    }
}
