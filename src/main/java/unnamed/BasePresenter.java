/*
 * Moves a view presenter through a fixed lifecycle and passes each step on to its child
 * presenters. The stages are 0 initial, 1 view bound, 2 arguments bound, 3 destroyed and 4
 * unbound. The public calls bindView, bindArguments, destroy and unbind only store their input in
 * holder and ask the Transition whose index is the target stage to move there. That Transition
 * checks the current stage, runs any required intermediate step, then runs its own step. Children
 * are bound to the view and receive one BindingMap. It merges the bindings made from the children
 * with the caller's arguments, and the class's PresenterBinder then injects it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter implements PresenterLifecycle {
    /**
     * Disposed and replaced on each destroy, since a disposed CompositeDisposable would also
     * dispose anything added to it later.
     */
    private CompositeDisposable disposables;
    /**
     * Rebuilt on every argument bind from presenterBindings plus the caller's arguments; the same
     * map is then handed to the children and to binder.
     */
    private BindingMap arguments;
    /**
     * Filled by registerChild for each child whose class has an ObjectBinder, and merged into
     * arguments on every argument bind.
     */
    final BindingMap presenterBindings;
    /**
     * Looked up on the first argument bind and kept from then on, including the no-op fallback.
     */
    private PresenterBinder binder;
    /**
     * Holds the latest view and arguments; the transition steps read their input from here.
     */
    Args holder;
    /**
     * Values 0 to 4 as listed above; also the index into Transition.STATES.
     */
    int stage;
    /**
     * Cleared when the view bind throws IllegalStateException; argument binding and unbinding then
     * return without changing stage.
     */
    private boolean injectable;
    /**
     * Optional view id per child; a child with no entry is bound to this presenter's whole view.
     */
    private final Map<PresenterLifecycle, Integer> childViewIds;
    private final List<PresenterLifecycle> children;

    public BasePresenter() {
        holder = new Args();
        injectable = true;
        children = new ArrayList<>();
        childViewIds = new HashMap<>();
        binder = null;
        stage = 0;
        disposables = new CompositeDisposable();
        presenterBindings = new BindingMap();
        arguments = new BindingMap();
    }

    /**
     * Only allowed from stage 0; from any other stage the transition throws IllegalStateException.
     */
    @Override
    public final void bindView(View view) {
        holder.view = view;
        transition(1);
    }

    /**
     * Allowed from stages 1, 2 and 3. From stage 2 the destroy step runs first, so subscriptions
     * are disposed before the arguments are applied again. From 0 or 4 it throws.
     */
    @Override
    public final void bindArguments(Object... args) {
        holder.args = args;
        transition(2);
    }

    /**
     * Only allowed from stage 2; it does not destroy the children.
     */
    public final void destroy() {
        transition(3);
    }

    /**
     * Allowed from stages 0 to 3. From stage 2 it destroys first, then unbinds the children and
     * moves to stage 4; a second unbind throws.
     */
    @Override
    public final void unbind() {
        transition(4);
    }

    private void transition(int to) {
        Transition.STATES[to].transitTo(stage, this, holder);
    }

    /**
     * True for stages 1 to 3; a new or unbound presenter is not bound.
     */
    @Override
    public final boolean isBound() {
        return stage >= 1 && stage != 4;
    }

    /**
     * The child is registered first so that its bindings join presenterBindings. If this presenter
     * already has a view, the child is bound right away to the same root view, without using
     * childViewIds. It gets arguments only on the next bindArguments.
     */
    public final BasePresenter addPresenter(PresenterLifecycle presenter) {
        registerChild(presenter);
        if (isBound() && !presenter.isBound()) {
            presenter.bindView(holder.view);
        }
        return this;
    }

    /**
     * A key or class conflict in presenterBindings throws IllegalArgumentException after the child
     * is already in children.
     */
    void registerChild(PresenterLifecycle child) {
        children.add(child);
        ObjectBinder binder = BinderLookup.getBinder(child.getClass());
        if (binder != null) {
            binder.bindTo(presenterBindings, child);
        }
    }

    /**
     * Returns the first Activity in the wrapper chain, or null with no view. A non-Activity
     * context at the end, or an Activity that is not a FragmentActivity, throws ClassCastException.
     */
    public FragmentActivity getActivity(){
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (FragmentActivity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return (FragmentActivity)getContext();
    }

    /**
     * Null until a view is bound, so getResources and getString throw NullPointerException before
     * that.
     */
    protected final Context getContext() {
        return holder.view == null ? null : holder.view.getContext();
    }

    protected final void checkBound() {
        if (!isBound()) {
            throw new IllegalArgumentException("This method should not be invoke before bind.");
        }
    }

    protected final Resources getResources() {
        return getContext().getResources();
    }

    protected final String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * ButterKnife fields are bound first, then the children, and only then is stage set to 1 and
     * onViewBound called. If ButterKnife or a child that cannot be bound throws
     * IllegalStateException, stage stays 0 and the presenter is marked not injectable. A later
     * bindArguments then finds no path from stage 0 and throws.
     */
    private void injectViews(View view) {
        checkNotBound();
        try {
            ButterKnife.bind(this, view);
            bindChildren();
            stage = 1;
            onViewBound();
        } catch (IllegalStateException e) {
            injectable = false;
            Log.w(this.getClass().getCanonicalName(), "", e);
        }

    }

    private void checkNotBound() {
        if (isBound()) {
            throw new IllegalStateException("Presenter只能被初始化一次.");
        }
    }

    /**
     * Uses the child's id from childViewIds if it has one, otherwise the root view; findViewById
     * gives null when the id is not in this view.
     */
    private void bindChildView(PresenterLifecycle child) {
        Integer finder = this.childViewIds.get(child);
        if (finder != null) {
            child.bindView(this.holder.view.findViewById(finder));
        } else {
            child.bindView(this.holder.view);
        }

    }

    private void bindChildren() {
        for (PresenterLifecycle child : children) {
            bindChildView(child);
        }
    }

    /**
     * The arguments are built first. They go to the children before this presenter's binder
     * injects them, so the children reach stage 2 before onArgumentsBound runs here.
     */
    private final void applyArguments(Object[] args) {
        if (!this.injectable) {
            return;
        }
        if (this.binder == null) {
            this.binder = BinderRegistry.findBinder(this.getClass());
        }
        // A lone BindingMap, such as the one a parent presenter passes, is merged whole with
        // presenterBindings; a key or class found in both throws IllegalArgumentException.
        if (args != null && args.length == 1 && args[0] instanceof BindingMap) {
            if (!this.presenterBindings.isEmpty()) {
                this.arguments.clear();
                this.arguments.put(this.presenterBindings);
                this.arguments.put((BindingMap)args[0]);
            } else {
                this.arguments.clear();
                this.arguments.put((BindingMap)args[0]);
            }
        } else {
            // Each other argument is turned into bindings by the binder for its class, or by
            // OBJECT_BINDER, which keys it by its exact class. Example: with no binder registered
            // for String, two String arguments both map to String.class and the second throws
            // IllegalArgumentException. A null element throws NullPointerException.
            this.arguments.clear();
            this.arguments.put(this.presenterBindings);
            if (args != null)
                for (Object arg:args) {
                    BinderLookup.getBinderOrDefault(arg.getClass()).bindTo(arguments, arg);
                }
        }

        this.checkBound();
        // The PresenterBinder is unbound before the children are handled and before it binds
        // again.
        this.binder.unbind(this);
        this.bindChildrenWithArguments();
        this.binder.bind(this, this.arguments);
        this.stage = 2;
        this.onArgumentsBound();
    }

    private void bindChildrenWithArguments() {
        for (PresenterLifecycle child : children) {
            // Children without a view get one first. Presenters already unbound (stage 4) are
            // skipped, and since they are not bound they get no arguments either.
            if (!child.isBound() && !(child instanceof BasePresenter && ((BasePresenter) child).stage == 4)) {
                bindChildView(child);
            }

            // Each bound child gets this presenter's full arguments map as its only argument, so
            // its own applyArguments takes the merge branch.
            if (child.isBound()) {
                child.bindArguments(this.arguments);
            }
        }

    }

    /**
     * Stage 3 keeps the view, so isBound stays true and a later bindArguments can return the
     * presenter to stage 2.
     */
    private void onDestroyView2() {
        this.disposables.dispose();
        this.disposables = new CompositeDisposable();
        this.stage = 3;
        this.onDestroyViewDone();
    }

    /**
     * A presenter whose view bind failed keeps its stage here.
     */
    private void onUnbindView() {
        if (!this.injectable) {
            return;
        }
        // The children are unbound before this presenter moves to stage 4 and onUnbound runs.
        this.unbindChildren();
        this.stage = 4;
        this.onUnbound();
    }

    private void unbindChildren() {
        for (PresenterLifecycle child : children) {
            if (child.isBound()) {
                child.unbind();
            }
        }

    }

    /**
     * Hooks run after each step finishes; they do nothing by default.
     */
    protected void onViewBound() {
    }

    public void onArgumentsBound() {
    }

    public void onDestroyViewDone() {
    }

    public void onUnbound() {
    }

    static class Args {
        View view;
        Object[] args;

        private Args() {
        }
    }

    // First value is the stage a transition may start from, the rest are the stages to pass through first.
    static class IdMapping {
        private int id;
        private int[] ids;

        /**
         * Example: IdMapping(2, 3) gives start stage 2 with path [3]; IdMapping(1) gives start
         * stage 1 with an empty path.
         */
        IdMapping(int... ids) {
            if (ids.length == 1) {
                this.id = ids[0];
                this.ids = new int[]{};
            } else {
                this.id = ids[0];
                this.ids = Arrays.copyOfRange(ids, 1, ids.length);
            }

        }
    }

    /**
     * One instance per target stage, mapping each allowed start stage to the steps that must run
     * first. INITIAL lists no start stage, so any move to it throws.
     */
    abstract static class Transition {
        private static final BasePresenter.Transition INITIAL = new BasePresenter.Transition(0) {
            @Override
            public void apply(BasePresenter presenter, Args holder) {
                presenter.stage = 0;
            }
        };
        private static final BasePresenter.Transition BIND = new BasePresenter.Transition(1, new IdMapping(0)) {
            @Override
            public void apply(BasePresenter presenter, Args holder) {
                presenter.injectViews(holder.view);
            }
        };
        private static final BasePresenter.Transition ARGS = new BasePresenter.Transition(2, new IdMapping(1), new IdMapping(2, 3), new IdMapping(3)) {
            @Override
            public void apply(BasePresenter presenter, Args holder) {
                presenter.applyArguments(holder.args);
            }
        };
        private static final BasePresenter.Transition DESTROY = new BasePresenter.Transition(3, new IdMapping(2)) {
            @Override
            public void apply(BasePresenter presenter, Args holder) {
                presenter.onDestroyView2();
            }
        };
        private static final BasePresenter.Transition UNBIND = new BasePresenter.Transition(4, new IdMapping(0), new IdMapping(1), new IdMapping(2, 3), new IdMapping(3)) {
            @Override
            public void apply(BasePresenter presenter, Args holder) {
                presenter.onUnbindView();
            }
        };
        /**
         * Indexed by stage number and filled in the static block, after the constants it holds
         * exist.
         */
        private static BasePresenter.Transition[] STATES;
        private final SparseArray<int[]> idsByState;
        private final int stateId;

        protected Transition(int stateId, IdMapping... ids) {
            this.idsByState = new SparseArray<>();
            this.stateId = stateId;
            IdMapping[] idsLength = ids;
            int length = ids.length;

            for (int i = 0; i < length; ++i) {
                IdMapping idMapping = idsLength[i];
                this.idsByState.put(idMapping.id, idMapping.ids);
            }

        }

        /**
         * Example: ARGS from stage 2 finds path [3], runs DESTROY, then ARGS; from stage 1 the
         * path is empty and only ARGS runs.
         */
        public void transitTo(int from, BasePresenter presenter, Args holder) {
            int[] ids = this.idsByState.get(from);
            // A start stage that is not listed is reported through CrashReporter and then refused
            // with IllegalStateException.
            if (ids == null) {
                CrashReporter.invokeStatic("com.yxcorp.bugly.Bugly", "postCatchedException", new Throwable("from " + from + " to " + this.getClass().getName()));
                throw new IllegalStateException("不能从 " + from + " 跳转到 " + this.stateId);
            }

            for (int id : ids) {
                BasePresenter.Transition transition = STATES[id];
                // A path entry that is the target itself is skipped so that its step does not run
                // twice.
                if (transition != this) {
                    transition.apply(presenter, holder);
                }
            }

            this.apply(presenter, holder);
        }

        public abstract void apply(BasePresenter presenter, Args holder);

        static {
            STATES = new BasePresenter.Transition[]{INITIAL, BIND, ARGS, DESTROY, UNBIND};
        }
    }
}
