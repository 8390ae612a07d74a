/*
 * Packages a deferred action as a byte selector plus one payload object, and does the work only
 * when run() is called. Each of its 23 branches casts the payload to the type it needs. A branch
 * either returns a value read from the payload or performs a side effect and returns the shared
 * unit result. Nothing is cached, so each call to run repeats the work.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;

import com.rentera.mobile.MainActivity;

public final class DispatchThunk implements ValueProvider {
    public final byte kind;
    public final Object payload;

    /**
     * The payload's type is not checked against the kind here, so a mismatch surfaces as
     * ClassCastException only when run executes.
     */
    public DispatchThunk(Object obj, byte kind) {
        this.kind = kind;
        this.payload = obj;
    }

    /**
     * The long argument is discarded. This constructor always produces kind 2, which reads the
     * value of the given scope.
     */
    public DispatchThunk(Scope scope, long ignoredValue) {
        this.kind = (byte) 2;
        this.payload = scope;
    }

    @Override // unnamed.ValueProvider
    public final Object run() {
        byte kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                CommonOps.cancel((CancellableNode) payload);
                return VoidResult.INSTANCE;
            case 1:
                return ((CachedResources) payload).getMaxSize();
            case 2:
                // The scope is cast down to ScopeImpl, so any other Scope implementation fails at
                // this point.
                return ((ScopeImpl) ((Scope) payload)).value;
            case 3:
                return (LazyObject) payload;
            case 4:
                return ((EventHandlers) payload).closedState();
            case 5: {
                FrameUtils frameUtils = (FrameUtils) payload;
                return new FramePosition(frameUtils, 0.0F);
            }
            case 6:
                ((CloseableHandle) payload).close();
                return VoidResult.INSTANCE;
            case 7: {
                InputProcessor inputProcessor = (InputProcessor) payload;
                // If the context returns no input method service, the getClass() call turns that
                // null into a NullPointerException rather than a null result.
                Object systemService = ((View) inputProcessor.view).getContext().getSystemService("input_method");
                systemService.getClass();
                return (InputMethodManager) systemService;
            }
            case 8: {
                TextInputHost inputHost = (TextInputHost) payload;
                // Passing false to BaseInputConnection requests a connection that is not a full
                // editor.
                return new BaseInputConnection(inputHost.view, false);
            }
            case 9:
                ((MainActivity) payload).getController().refresh();
                return VoidResult.INSTANCE;
            case 10:
                ((Transformer) payload).apply(EmptyItemList.INSTANCE);
                return VoidResult.INSTANCE;
            case 11:
                ((AccountMonitorProvider) payload).update(null, null);
                return VoidResult.INSTANCE;
            case 12: {
                Object result = ((ResultHolder) payload).getValue();
                // A stored Failure becomes null, so callers see either the successful value or
                // null and never the failure object.
                return (Result) (!(result instanceof Failure) ? result : null);
            }
            case 13: {
                // The spacing is recomputed from the provider's current fraction on each run, so
                // it follows that fraction rather than staying fixed.
                float spacing = CommonOps.lerp(24.0F, 16.0F, ((FractionProvider) payload).getFraction());
                return new Spacing(spacing);
            }
            case 14: {
                LazyBinding binding = (LazyBinding) payload;
                ValueReader reader = binding.reader;
                Object value = binding.value;
                Object readValue = null;
                // The reader is consulted only when a value exists. Otherwise the illegal-state
                // helper is called and readValue is still null when it is returned.
                if (value != null) {
                    readValue = reader.read(binding, value);
                } else {
                    Errors.illegalState("Value should be initialized");
                }
                return readValue;
            }
            case 15: {
                TaskOwner owner = (PendingIntentReceiver) payload;
                // The task is submitted to the owner's executor, and run returns unit as soon as
                // it is handed over.
                owner.executor().execute(new OwnerTask(owner, (byte) 0));
                return VoidResult.INSTANCE;
            }
            case 16: {
                RetryActions retryActions = (RetryActions) payload;
                // Both the insets and their mutable copy are refreshed together. When no insets
                // are found, both fields become null and any earlier copy is cleared.
                FixedInsets insets = (FixedInsets) ContextDataProvider.find(retryActions, AndroidWrapper.KEY);
                retryActions.insets = insets;
                MutableInsets mutableInsets = null;
                if (insets != null) {
                    mutableInsets = new MutableInsets(insets.left, insets.top, insets.right, insets.bottom);
                }
                retryActions.mutableInsets = mutableInsets;
                return VoidResult.INSTANCE;
            }
            case 17: {
                PackedValue value = (PackedValue) ((ValueState) payload).getValue();
                long packed = value.packed;
                return value;
            }
            case 18:
                return (ViewParent) payload;
            case 19: {
                BrushStyle brushStyle = (BrushStyle) payload;
                ObservableState sizeState = brushStyle.size;
                // The result stays null unless the current size is both specified and non-empty.
                Object shaderValue = null;
                // 9205357640488583168L marks an unspecified size
                if (((FloatSize) sizeState.getValue()).packedValue != 9205357640488583168L
                        && !FloatSize.isEmpty(((FloatSize) sizeState.getValue()).packedValue)) {
                    ScopeImpl scope = brushStyle.scope;
                    long packed = ((FloatSize) sizeState.getValue()).packedValue;
                    shaderValue = scope.value;
                }
                return shaderValue;
            }
            case 20: {
                ObserverRegistry registry = (ObserverRegistry) payload;
                // The whole pass is repeated for as long as hasPendingChanges() reports true after
                // it.
                do {
                    synchronized (registry.lock) {
                        // The flag is read and set under the lock. A reentrant call from a
                        // callback on the same thread finds it set, skips the body, and only loops
                        // on hasPendingChanges.
                        if (!registry.dispatching) {
                            registry.dispatching = true;
                            try {
                                ObjectVector observers = registry.observers;
                                Object[] content = observers.content;
                                int size = observers.size;
                                for (int i = 0; i < size; i++) {
                                    ObserverEntry entry = (ObserverEntry) content[i];
                                    HashSetTable pending = entry.pendingValues;
                                    Transformer callback = entry.callback;
                                    Object[] elements = pending.elements;
                                    long[] metadata = pending.metadata;
                                    // A metadata array shorter than two words makes lastGroup
                                    // negative, so no group is visited.
                                    int lastGroup = metadata.length - 2;
                                    if (lastGroup >= 0) {
                                        int group = 0;
                                        while (true) {
                                            long word = metadata[group];
                                            // groups without any occupied slot are skipped
                                            if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                                // Groups before lastGroup scan 8 slots and the group
                                                // at lastGroup scans 7. Example with lastGroup 2:
                                                // group 0 gives ~(-2) = 1, which shifts to 0, so 8
                                                // slots; group 2 gives ~0 = -1, which shifts to 1,
                                                // so 7 slots.
                                                int slots = 8 - (~(group - lastGroup) >>> 31);
                                                for (int slot = 0; slot < slots; slot++) {
                                                    // A slot byte below 128 (top bit clear) counts as
                                                    // occupied, and its element sits at index group × 8
                                                    // + slot. Shifting the word right by 8 moves the
                                                    // next slot's byte into the low bits.
                                                    if ((word & 0xffL) < 128L) {
                                                        callback.apply(elements[(group << 3) + slot]);
                                                    }
                                                    word >>= 8;
                                                }
                                                // Only the final group has fewer than 8 slots, so
                                                // leaving here ends the scan after it.
                                                if (slots != 8) {
                                                    break;
                                                }
                                            }
                                            if (group == lastGroup) {
                                                break;
                                            }
                                            group++;
                                        }
                                    }
                                    // Each entry's pending set is cleared after its callbacks run,
                                    // so a value is delivered once per pass.
                                    pending.clear();
                                }
                            } finally {
                                // The finally block resets the flag even if a callback throws, so
                                // later dispatches are not shut out.
                                registry.dispatching = false;
                            }
                        }
                    }
                } while (registry.hasPendingChanges());
                return VoidResult.INSTANCE;
            }
            case 21: {
                AttachableNode node = (DrawNodeElement) payload;
                // Detached nodes get the fallback instead of an owner lookup.
                return node.attached ? OwnerLookup.resolve(node) : DetachedDefaults.FALLBACK;
            }
            default: {
                // The buffer's storage is dropped before it is cached, released and cancelled, in
                // that order, and run then reports true.
                InboundBuffer inboundBuffer = (InboundBuffer) payload;
                inboundBuffer.storage = null;
                BufferCache.cache(inboundBuffer);
                Releasers.release(inboundBuffer);
                CommonOps.cancel(inboundBuffer);
                return Boolean.TRUE;
            }
        }
    }
}
