/* Stand-in for the androidx data binding runtime (not served by Maven Central): binds views by id and tag for the
   hand-written *BindingImpl classes, finding them through the app's DataBinderMapperImpl. */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    /**
     * This is a fixed key, where the library tags root views with its own dataBinding id resource.
     */
    private static final int BINDING_TAG_KEY = 0x7f0affff;
    private static final String BINDING_NUMBER_START = "binding_";
    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingRebind;

    /**
     * localFieldCount is ignored here, while the library sizes its observable field listeners by
     * it.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = bindingComponent;
        this.mRoot = root;
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this((DataBindingComponent) bindingComponent, root, localFieldCount);
    }

    public View getRoot() { return mRoot; }

    protected void setRootTag(View view) { view.setTag(BINDING_TAG_KEY, this); }

    protected void setRootTag(View[] views) { for (View v : views) setRootTag(v); }

    static ViewDataBinding getBinding(View v) {
        Object b = v == null ? null : v.getTag(BINDING_TAG_KEY);
        return b instanceof ViewDataBinding ? (ViewDataBinding) b : null;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        mPendingRebind = false;
        executeBindings();
    }

    /** Schedules the bindings to run on the root view's next frame. */
    protected void requestRebind() {
        if (mPendingRebind) return;
        mPendingRebind = true;
        // The runnable is posted to the root view's queue, where the library uses a Choreographer
        // frame callback on newer Android versions.
        mRoot.post(() -> {
            if (mPendingRebind) executePendingBindings();
        });
    }

    /**
     * The body is empty here, while the library unregisters its field listeners.
     */
    public void unbind() {}

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /** Layouts included with ids, as the generated classes describe them; the hand-written ones include none. */
    protected static class IncludedLayouts {
        public IncludedLayouts(int size) {}
    }

    /**
     * Collects the views of a binding layout: a view whose tag is "binding_N" goes to index N, the root (tagged
     * "layout/...") to index 0, and a view whose id is in viewsWithIds to the index given there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // includes and bindingComponent are ignored, so included layouts are not bound the way the
        // library binds them.
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View r : roots) mapBindings(r, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        boolean found = false;
        if (tag instanceof String) {
            String t = (String) tag;
            if (isRoot && t.startsWith("layout") && bindings.length > 0 && bindings[0] == null) {
                bindings[0] = view;
                found = true;
            } else if (t.startsWith(BINDING_NUMBER_START)) {
                try {
                    int index = Integer.parseInt(t.substring(BINDING_NUMBER_START.length()));
                    if (index < bindings.length && bindings[index] == null) bindings[index] = view;
                    found = true;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (!found && viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) mapBindings(g.getChildAt(i), bindings, viewsWithIds, false);
        }
    }
}
