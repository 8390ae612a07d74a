/*
 * Runs a Google Play purchase flow. connect opens a client connection, and loadProducts sends two
 * product-detail queries. onProductDetailsResponse joins the answers into a sorted plan list and
 * then queries existing purchases, and onPurchasesUpdated reports purchase outcomes. Each outcome
 * goes through setState, which stores an h40 in state and forwards it to the host listener. The
 * same class also acts as a layer factory (a, b, obtainLayerContainer), a pointer dispatcher
 * (processPointerInput) and a completion check (throwIfAlreadyComplete), and each role casts the
 * untyped host, lock, state and client fields to different types, so an instance must be set up
 * for the role it is used in.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rentera.mobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class BillingManager implements p40 {
  /**
   * Cleared the first time v40 construction throws; after that, b goes straight to z40 below SDK
   * 29.
   */
  public static boolean viewLayerSupported = true;
  /**
   * Reentry flag: billing uses it to mark a connection in progress, processPointerInput uses it to
   * refuse nested dispatch, and throwIfAlreadyComplete reads it as its completion flag.
   */
  public boolean connecting;
  public Object host;
  public Object lock;
  public Object state;
  public Object client;

  /**
   * Returns message unchanged when the ea1.F form of result.c is blank per ea1.B; otherwise it
   * passes message, ": " and that text to fz.l.
   */
  public static String withDebugMessage(String message, te result) {
    String debugMessage = result.c;
    String trimmed = ea1.F(debugMessage).toString();
    if (ea1.B(trimmed)) {
      return message;
    }
    return fz.l(message, ": ", trimmed);
  }

  /** Collects one product-details response; once every query has answered, publishes the catalog. */
  public static final void onProductDetailsResponse(List collected, ty0 firstError, ry0 pending,
      BillingManager manager, te result, List productDetails) {
    // Code 0 counts as success. Only the first failing result is kept, so later errors are
    // dropped.
    if (result.a == 0) {
      collected.addAll(productDetails);
    } else if (firstError.d == null) {
      firstError.d = result;
    }
    // loadProducts starts pending at 2, so this block runs once, after the second response, in
    // whichever order the two responses arrive.
    if (--pending.d == 0) {
      te error = (te) firstError.d;
      List empty = ox.d;
      if (error == null) {
        zw0 access = null;
        for (Object candidate : collected) {
          if (t90.f(((zw0) candidate).c, "epc_android_access")) {
            access = (zw0) candidate;
            break;
          }
        }
        j40 annual = j40.Annual;
        j40 monthly = j40.Monthly;
        Collection plans;
        if (access != null) {
          Iterable offers = access.h;
          if (offers == null) {
            offers = empty;
          }
          ArrayList subscriptionPlans = new ArrayList<>();
          for (yw0 offer : (Iterable<yw0>) offers) {
            // Only the first pricing phase of each offer is used. An offer with no phase, or with
            // an id other than monthly or annual, adds no plan.
            xw0 firstPhase = (xw0) rj.S((ArrayList) offer.c.e);
            i40 plan = null;
            if (firstPhase != null) {
              j40 period;
              switch (offer.a) {
                case "monthly":
                  period = monthly;
                  break;
                case "annual":
                  period = annual;
                  break;
                default:
                  period = null;
                  break;
              }
              if (period != null) {
                String label = period == monthly ? "Monthly" : "Annual";
                plan = new i40(period, label, Objects.requireNonNull(access.c), offer.a,
                    Objects.requireNonNull(firstPhase.a), access, Objects.requireNonNull(offer.b));
              }
            }
            if (plan != null) {
              subscriptionPlans.add(plan);
            }
          }
          plans = subscriptionPlans;
        } else {
          plans = empty;
        }
        zw0 lifetime = null;
        for (Object candidate : collected) {
          if (t90.f(((zw0) candidate).c, "epc_android_lifetime")) {
            lifetime = (zw0) candidate;
            break;
          }
        }
        ArrayList oneTimeOffers;
        ww0 oneTimeOffer;
        // The lifetime plan uses the first one-time offer. A missing product or offer list leaves
        // lifetimePlans empty, and a null offer token becomes an empty string.
        if (lifetime != null && (oneTimeOffers = lifetime.i) != null) {
          oneTimeOffer = (ww0) rj.N(oneTimeOffers);
        } else {
          oneTimeOffer = null;
        }
        j40 lifetimePeriod = j40.Lifetime;
        List lifetimePlans = empty;
        if (lifetime != null && oneTimeOffer != null) {
          String offerToken = oneTimeOffer.b;
          lifetimePlans = et1.v(new i40(lifetimePeriod, "Lifetime", Objects.requireNonNull(lifetime.c), null,
              Objects.requireNonNull(oneTimeOffer.a), lifetime, offerToken == null ? "" : offerToken));
        }
        // display order: monthly, annual, lifetime
        Map order = pi0.F(new sr0[] {
            new sr0(monthly, 0),
            new sr0(annual, 1),
            new sr0(lifetimePeriod, 2)
        });
        List sorted = rj.V(rj.T(plans, lifetimePlans), new g40(order, (byte) 0));
        // An empty catalog is still published on this success path, with only its message changed.
        manager.setState(h40.a((h40) manager.state, false, false, false, sorted, null,
            sorted.isEmpty()
                ? "Connected to Google Play. License products are not available for this testing account yet."
                : "Choose a Google Play license, or restore a prior purchase.", 23));
      } else {
        manager.setState(h40.a((h40) manager.state, false, false, false, empty, null,
            withDebugMessage("Google Play could not load the license catalog", error), 21));
      }
      // Once the catalog is published, owned purchases are queried for both subs and inapp if
      // client.z() is still true. remaining starts at 2, one for each type, and each f40 listener
      // shares purchases, seen and remaining.
      pe client = (pe) manager.client;
      if (client.z()) {
        LinkedHashSet seen = new LinkedHashSet<>();
        ArrayList purchases = new ArrayList<>();
        ry0 remaining = new ry0();
        remaining.d = 2;
        for (String productType : (List<String>) et1.w(new String[] {"subs", "inapp"})) {
          if (productType == null) {
            lh.o("Product type must be set");
            return;
          }
          f40 listener = new f40(purchases, seen, remaining, manager);
          // pe.f gets 30000L, plus a Handler on this thread's looper, or client.e when the thread
          // has none. A null return calls client.o(25, 9, failure) and then reports client.i() to
          // the same listener at once.
          if (pe.f(new eq1(client, listener, productType), 30000L, new ps1(client, listener, (byte) 4),
              Looper.myLooper() == null ? client.e : new Handler(Looper.myLooper()), client.e()) == null) {
            te failure = client.i();
            client.o(25, 9, failure);
            ar1 emptyResult = gr1.e;
            listener.a(failure, lr1.h);
          }
        }
      }
    }
  }

  public static final void queryProductDetails(BillingManager manager, ArrayList collected, ty0 firstError,
      ry0 pending, String productId, String productType) {
    // Each check below calls lh.o and returns before client.c, so an invalid type or product list
    // sends no request; play_pass_subs is left out of the same-type check.
    f80 productBuilder = new f80((byte) 25, false);
    productBuilder.e = productId;
    productBuilder.f = productType;
    if ("first_party".equals(productType)) {
      lh.o("Serialized doc id must be provided for first party products.");
      return;
    }
    ux0 product = new ux0(productBuilder);
    pe client = (pe) manager.client;
    tx0 paramsBuilder = new tx0();
    List products = et1.v(product);
    if (products.isEmpty()) {
      lh.o("Product list cannot be empty.");
      return;
    }
    HashSet productTypes = new HashSet<>();
    for (ux0 item : (List<ux0>) products) {
      if (!"play_pass_subs".equals(item.b)) {
        productTypes.add(item.b);
      }
    }
    if (productTypes.size() > 1) {
      lh.o("All products should be of the same product type.");
      return;
    }
    if ((paramsBuilder.a = gr1.j(products)) == null) {
      lh.o("Product list must be set to a non empty list.");
      return;
    }
    tx0 params = new tx0();
    params.a = paramsBuilder.a;
    client.c(params, new f40(manager, collected, firstError, pending));
  }

  /**
   * Under lock, sets the layer's s flag and calls its b() only on the first call; later calls for
   * the same layer do nothing.
   */
  @Override
  public final void a(q40 layer) {
    synchronized (lock) {
      if (!layer.s) {
        layer.s = true;
        layer.b();
      }
    }
  }

  /**
   * Picks the implementation under lock: x40 on SDK 29 and later; otherwise v40 while
   * viewLayerSupported holds, falling back to z40 over the shared container once v40 construction
   * throws.
   */
  @Override
  public final q40 b() {
    q40 layer;
    synchronized (lock) {
      View owner = (r4) this.host;
      s40 impl;
      if (Build.VERSION.SDK_INT >= 29) {
        owner.getUniqueDrawingId();
        impl = new x40();
      } else if (viewLayerSupported) {
        try {
          impl = new v40((r4) this.host, new sh(), new rh());
        } catch (Throwable t) {
          viewLayerSupported = false;
          impl = new z40(obtainLayerContainer((r4) this.host));
        }
      } else {
        impl = new z40(obtainLayerContainer((r4) this.host));
      }
      layer = new q40(impl);
    }
    return layer;
  }

  /** Lazily adds a container view for layers to the owner view. */
  public final xv obtainLayerContainer(r4 owner) {
    xl1 container = (xl1) this.state;
    if (container == null) {
      Context context = owner.getContext();
      xl1 created = new xl1(context);
      created.setClipChildren(false);
      created.setClipToPadding(false);
      created.setTag(R.id.hide_graphics_layer_in_inspector_tag, Boolean.TRUE);
      owner.addView(created, -1);
      this.state = created;
      return created;
    }
    return container;
  }

  /**
   * Nonzero codes only set a message: 1 gives the cancelled text, and any other code gives the
   * not-completed text with debug detail. On 0, a null list counts as empty; purchases with a() ==
   * 1 go to the lf handler in lock, and any purchase with a() == 2 selects the pending message.
   * The third flag passed to h40.a is true when at least one purchase has a() == 1.
   */
  public final void onPurchasesUpdated(te result, List purchases) {
    int code = result.a;
    if (code != 0) {
      h40 current = (h40) this.state;
      if (code != 1) {
        setState(h40.a(current, false, false, false, null, null,
            withDebugMessage("The Google Play purchase was not completed", result), 27));
        return;
      }
      setState(h40.a(current, false, false, false, null, null, "The Google Play purchase was cancelled.", 27));
      return;
    }
    List all = purchases == null ? ox.d : purchases;
    ArrayList purchased = new ArrayList<>();
    for (Object purchase : all) {
      if (((rx0) purchase).a() == 1) {
        purchased.add(purchase);
      }
    }
    boolean pending = false;
    for (Object purchase : all) {
      if (((rx0) purchase).a() == 2) {
        pending = true;
        break;
      }
    }
    setState(h40.a((h40) this.state, false, false, !purchased.isEmpty(), null, null,
        pending ? "The purchase is pending in Google Play. Access begins after payment completes."
            : "Google Play completed the purchase. Verifying it securely...", 27));
    for (Object purchase : purchased) {
      lf handler = (lf) this.lock;
      if (handler != null) {
        handler.k((rx0) purchase);
      }
    }
  }

  /** Returns bit 0: dispatched, bit 1: a movement was consumed, bit 2: any change was consumed. */
  public final int processPointerInput(f80 event, r4 positionCalculator, boolean isInBounds) {
    q50 hitPaths = (q50) this.lock;
    t50 hitResult = (t50) this.client;
    // Returns 0 at once while another dispatch is running; finally clears the flag even when a
    // step throws.
    if (connecting) {
      return 0;
    }
    try {
      connecting = true;
      f80 internalEvent = ((dm1) state).n(event, positionCalculator);
      yf0 changes = (yf0) internalEvent.e;
      // Every change is hit-tested only when no change has d or h set; otherwise only changes for
      // which lg.g is true are hit-tested.
      boolean noneDown = true;
      int count = changes.f();
      for (int i = 0; i < count; i++) {
        rv0 change = (rv0) changes.g(i);
        if (change.d || change.h) {
          noneDown = false;
          break;
        }
      }
      int hitCount = changes.f();
      for (int i = 0; i < hitCount; i++) {
        rv0 change = (rv0) changes.g(i);
        if (noneDown || lg.g(change)) {
          ((kc0) this.host).y(change.c, hitResult, change.i, true);
          // A hit result is stored under the change's id a only when it is non-empty, and it is
          // cleared so the next change starts from empty.
          if (!hitResult.d.h()) {
            hitPaths.a(change.a, hitResult, lg.g(change));
            hitResult.clear();
          }
        }
      }
      int dispatched = hitPaths.b(internalEvent, isInBounds) ? 1 : 0;
      int movementConsumed = 0;
      int movementCount = changes.f();
      for (int i = 0; i < movementCount; i++) {
        rv0 change = (rv0) changes.g(i);
        // Bit 1 needs a change where io0.b finds lg.L(change, true) different from 0L and b() is
        // true.
        if (!io0.b(lg.L(change, true), 0L) && change.b()) {
          movementConsumed = 1;
          break;
        }
      }
      int anyConsumed = 0;
      int consumedCount = changes.f();
      for (int i = 0; i < consumedCount; i++) {
        if (((rv0) changes.g(i)).b()) {
          anyConsumed = 1;
          break;
        }
      }
      // For example, dispatched with no movement consumed but some change consumed gives 1 | 0 | 4
      // = 5.
      return dispatched | movementConsumed << 1 | anyConsumed << 2;
    } finally {
      connecting = false;
    }
  }

  /**
   * If the client is not ready, it connects instead. Both queries share collected, firstError and
   * a pending count of 2, which onProductDetailsResponse decrements.
   */
  public final void loadProducts() {
    if (!((pe) client).z()) {
      connect();
      return;
    }
    setState(h40.a((h40) state, true, true, false, null, null, "Loading Google Play license options...", 28));
    ArrayList collected = new ArrayList<>();
    ry0 pending = new ry0();
    pending.d = 2;
    ty0 firstError = new ty0();
    queryProductDetails(this, collected, firstError, pending, "epc_android_access", "subs");
    queryProductDetails(this, collected, firstError, pending, "epc_android_lifetime", "inapp");
  }

  /**
   * Clears connecting so connect can retry and resets the product list to ox.d. A fixed message is
   * used when the error has no message or a blank one.
   */
  public final void onConnectionFailed(Throwable error) {
    connecting = false;
    String message = error.getMessage();
    String detail = message != null ? ea1.F(message).toString() : "";
    h40 current = (h40) this.state;
    String text = ea1.B(detail)
        ? "Google Play licensing is temporarily unavailable. Partner Licensing remains available."
        : "Google Play licensing is temporarily unavailable: ".concat(detail);
    setState(h40.a(current, false, false, false, ox.d, null, text, 16));
  }

  public final void showStatus(String message) {
    setState(h40.a((h40) state, false, false, false, null, null, message, 25));
  }

  /**
   * connecting blocks a second attempt while one is in flight. Any throw, including one from
   * loadProducts, goes to onConnectionFailed.
   */
  public final void connect() {
    pe client = (pe) this.client;
    try {
      if (client.z()) {
        loadProducts();
        return;
      }
      if (connecting) {
        return;
      }
      connecting = true;
      setState(h40.a((h40) state, false, true, false, null, null, "Connecting to Google Play...", 29));
      client.d(new dm1(this, (byte) 15));
    } catch (Throwable error) {
      onConnectionFailed(error);
    }
  }

  /**
   * state is set before the listener runs, so it holds the new value even if the listener throws.
   */
  public final void setState(h40 newState) {
    this.state = newState;
    try {
      d9 listener = (d9) this.host;
      if (listener != null) {
        listener.k(newState);
      }
    } catch (Throwable ignored) {
      // listener failures must not break the billing flow
    }
  }

  /**
   * Returns quietly when connecting is false. If the flag is still set when read under lock, it
   * throws a qj that reports the stored failure, the Boolean in state, or an unknown issue. If the
   * flag was cleared between the two reads, it throws an IllegalStateException.
   */
  public final void throwIfAlreadyComplete() {
    if (this.connecting) {
      boolean complete;
      synchronized (lock) {
        complete = this.connecting;
      }
      IllegalStateException error;
      if (complete) {
        Exception failure;
        synchronized (lock) {
          failure = (Exception) this.client;
        }
        String outcome;
        if (failure == null) {
          boolean successful;
          synchronized (lock) {
            successful = this.connecting && (Exception) this.client == null;
          }
          if (successful) {
            Boolean result;
            synchronized (lock) {
              if (!this.connecting) {
                throw new IllegalStateException("Task is not yet complete");
              }
              Exception pendingFailure = (Exception) this.client;
              if (pendingFailure != null) {
                throw new zk(pendingFailure);
              }
              result = (Boolean) this.state;
            }
            outcome = "result ".concat(String.valueOf(result));
          } else {
            outcome = "unknown issue";
          }
        } else {
          outcome = "failure";
        }
        error = new qj("Complete with: ".concat(outcome), failure);
      } else {
        error = new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
      }
      throw error;
    }
  }
}
