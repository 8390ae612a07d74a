/*
 * Runs as a restartable coroutine body over a pointer-input scope, with two separate behaviors
 * chosen by variant. Variant 0 waits for one pointer event, updates a press counter kept in the
 * shared u6 object, and then hands the event to x01.i, x01.n or x01.o. Variant 1 waits for a
 * change from kc1.a and follows that pointer until it moves past a distance threshold. It may then
 * search the node tree for a z00 to call N0 on, and finally consumes the pointer's later changes.
 * The label, scope, state and params fields carry progress and locals across each suspension, so a
 * resume re-enters q at the step the label names.
 */
package unnamed

class HitTestContinuation : pz0, v20 {

	val variant: Byte
	val source: Any?

	var state: Any? = null
	var params: Any? = null
	var scope: bp? = null
	var label: Byte = 0

	/**
	 * Variant 0 keeps the shared counter object in state, the x01.i argument in params and the
	 * x01.n or x01.o argument in source; variant 1 keeps only the pa1 node.
	 */
	constructor(u: u6, f1: f20, yd: yd1, bp: bp?) : super(bp) {
		this.variant = 0
		this.state = u
		this.params = f1
		this.source = yd
	}

	constructor(pa: pa1, bp: bp?) : super(bp) {
		this.variant = 1
		this.source = pa
	}

	/**
	 * Builds a fresh instance bound to the scope through o and starts it with nj1.a as the first
	 * result, so this object only serves as a template.
	 */
	override fun i(p1: Any?, p2: Any?): Any? {
		val g = p1 as qb1
		val c = p2 as bp
		return (o(c, g) as HitTestContinuation).q(nj1.a)
	}

	override fun o(bp: bp, o: Any?): bp = when (variant.toInt()) {
		0 -> {
			val d = HitTestContinuation(state as u6, params as f20, source as yd1, bp)
			d.scope = o as bp?
			d
		}
		else -> {
			val d = HitTestContinuation(source as pa1, bp)
			d.scope = o as bp?
			d
		}
	}

	override fun q(o: Any?): Any? = when (variant.toInt()) {
		0 -> invokeSuspendVariant0(o)
		else -> invokeSuspendVariant1(o)
	}

	private fun invokeSuspendVariant0(o: Any?): Any? {
		val h = state as u6
		val suspended = lq.COROUTINE_SUSPENDED
		val a = nj1.a
		val g: qb1
		val o2: Any?
		if (label.toInt() != 0) {
			if (label.toInt() != 1) {
				if (label.toInt() != 2 && label.toInt() != 3 && label.toInt() != 4) {
					lh.f("call to 'resume' before 'invoke' with coroutine")
					return null
				}
				to1.S(o)
				return a
			}
			g = scope as qb1
			to1.S(o)
			o2 = o
		} else {
			to1.S(o)
			g = scope as qb1
			scope = g
			label = 1
			o2 = x01.c(g, this)
			if (o2 == suspended) {
				return suspended
			}
		}

		val kv = o2 as kv0
		val b = h.b as sl1
		val c = h.c as rv0?
		val rv = kv.a.get(0) as rv0
		// count consecutive presses that are close together in time and position
		if (c != null && (rv.b - c.b) < b.b()) {
			val f1 = db0.V(b, c.i)
			// Example: a previous press at time 100 and a new one at 250 with b.b() at 300, 5
			// apart with f1 at 10, raise h.a from 1 to 2; a gap of 300 or more, or a distance of
			// 10 or more, resets it to 1.
			if (io0.c(io0.d(c.c, rv.c)) < f1) {
				h.a++
			} else {
				h.a = 1
			}
		} else {
			h.a = 1
		}
		// Stored only after the comparison, so the next event is measured against this one.
		h.c = rv
		val f1 = c11.f(kv)
		// The event goes to x01.i only when c11.f is true, kv.d has bit 0x01 or 0x20 set and no
		// change reports b(); with c11.f true, every other path ends in finishVariant0 returning
		// nj1.a without a call.
		if (f1 && (kv.d and 0x21) != 0) {
			val a1 = kv.a
			for (i in 0 until a1.size) {
				val rv = a1.get(i) as rv0
				if (rv.b()) {
					return finishVariant0(g, h, kv, f1, suspended, a)
				}
			}
			val i = params as f20
			// scope is cleared before the tail call, so a resume at label 2 never reads it.
			scope = null
			label = 2
			if (x01.i(g, i, h, kv, this) == suspended) {
				return suspended
			}
			return a
		}
		return finishVariant0(g, h, kv, f1, suspended, a)
	}

	private fun finishVariant0(g: qb1, h: u6, kv: kv0, f1: Boolean, suspended: Any?, a: Any?): Any? {
		return if (!f1) {
			val a1 = h.a
			val yd = source as yd1
			// A count of 1 goes to x01.n; a count of 2 or more goes to x01.o together with the
			// count.
			if (a1 == 1) {
				scope = null
				label = 3
				if (x01.n(g, yd, kv, this) == suspended) return suspended
			} else {
				scope = null
				label = 4
				if (x01.o(g, yd, kv, a1, this) == suspended) return suspended
			}
			a
		} else {
			a
		}
	}

	private fun invokeSuspendVariant1(o: Any?): Any? {
		val pa = source as pa1
		val label = this.label.toInt()
		val lv = lv0.Initial
		val suspended = lq.COROUTINE_SUSPENDED
		val a = nj1.a

		var c: rv0
		var g: qb1

		// Labels 0 and 1 run the same checks on the first change; label 1 only takes it from the
		// resumed value instead of the direct return.
		if (label == 0) {
			to1.S(o)
			g = scope as qb1
			scope = g
			this.label = 1
			val o4 = kc1.a(g, true, lv, this)
			if (o4 == suspended) return suspended
			c = o4 as rv0
			val q1 = c.c
			// Only c.i values 3 and 4 go on; any other ends the coroutine with nj1.a.
			if (c.i.toInt() != 3 && c.i.toInt() != 4) return a
			// c.c packs x and y as raw float bits in its high and low halves, while g.h.B packs
			// width and height as integers; a size of 400 by 300 accepts x in [0, 400) and y in
			// [0, 300).
			val i3 = (q1 shr 32).toInt()
			val i4 = (q1 and 0xFFFFFFFFL).toInt()
			// whether the change lies inside the bounds of the pointer input area
			val tc = Float.fromBits(i3) >= 0.0f && Float.fromBits(i3) < (g.h.B shr 32).toInt().toFloat() &&
					Float.fromBits(i4) >= 0.0f && Float.fromBits(i4) < (g.h.B and 0xFFFFFFFFL).toInt().toFloat()
			// When pa.u is false and the change lies outside, later events are read at lv0.Main;
			// otherwise they are read at lv0.Initial.
			val i: lv0 = if (!pa.u && !tc) lv0.Main else lv
			scope = g
			state = c
			params = i
			this.label = 2
			val o3 = g.a(i, this)
			if (o3 == suspended) return suspended
			return finishVariant1(pa, g, c, i, o3, suspended, a)
		} else if (label == 1) {
			g = scope as qb1
			to1.S(o)
			c = o as rv0
			val q1 = c.c
			if (c.i.toInt() != 3 && c.i.toInt() != 4) return a
			val i3 = (q1 shr 32).toInt()
			val i4 = (q1 and 0xFFFFFFFFL).toInt()
			// whether the change lies inside the bounds of the pointer input area
			val tc = Float.fromBits(i3) >= 0.0f && Float.fromBits(i3) < (g.h.B shr 32).toInt().toFloat() &&
					Float.fromBits(i4) >= 0.0f && Float.fromBits(i4) < (g.h.B and 0xFFFFFFFFL).toInt().toFloat()
			val i: lv0 = if (!pa.u && !tc) lv0.Main else lv
			scope = g
			state = c
			params = i
			this.label = 2
			val o3 = g.a(i, this)
			if (o3 == suspended) return suspended
			return finishVariant1(pa, g, c, i, o3, suspended, a)
		} else if (label == 2) {
			val i = params as lv0
			c = state as rv0
			g = scope as qb1
			to1.S(o)
			val o3 = o
			return finishVariant1(pa, g, c, i, o3, suspended, a)
		} else if (label == 3) {
			c = state as rv0
			g = scope as qb1
			to1.S(o)
			val o2 = o
			return finishLoop(pa, g, c, o2, suspended, a)
		} else {
			lh.f("call to 'resume' before 'invoke' with coroutine")
			return null
		}
	}

	// waits until the tracked pointer is released again
	private fun finishVariant1(
		pa: pa1, g: qb1, c: rv0, i: lv0, o3In: Any?, suspended: Any, a: Any
	): Any? {
		var o3 = o3In
		var rv: rv0? = null
		while (true) {
			val kv = o3 as kv0
			val a1 = kv.a
			rv = null
			for (i1 in 0 until a1.size) {
				val rv1 = a1.get(i1) as rv0
				if (!rv1.b() && (fr.h(rv1.a, c.a) && rv1.d)) {
					rv = rv1
					break
				}
			}
			// The search ends with no change when the pointer is gone or no longer d, when the
			// time since c reaches g.i().c(), or when kv.c is 2. It ends with the change once that
			// change is farther than g.i().e() from c, and otherwise it waits for the next event
			// at pass i.
			if (rv == null || (rv.b - c.b) >= g.i().c() || kv.c == 2) {
				rv = null
				break
			}
			if (io0.c(io0.d(rv.c, c.c)) > g.i().e()) break
			scope = g
			state = c
			params = i
			label = 2
			o3 = g.a(i, this)
			if (o3 == suspended) return suspended
		}
		if (rv == null) return a
		if (!pa.u) {
			// request focus for the first focus target found on the node or among its descendants
			var d: zj0? = pa.d
			var em: em0? = null
			while (true) {
				if (d == null) {
					if (!pa.d.q) {
						x70.b("visitChildren called on an unattached node")
					}
					// If that scan finds no z00, the descendants are searched depth-first with the
					// stack em1, and a popped node whose g lacks bit 0x400 is handed to oi1.i
					// instead of being walked.
					val em1 = em0(arrayOfNulls<zj0>(16))
					val d1 = pa.d
					val child = d1.i
					if (child == null) {
						oi1.i(em1, d1)
					} else {
						em1.c(child)
					}
					visit@ while (true) {
						var f1 = em1.f
						if (f1 == 0) {
							break
						}
						f1--
						val popped = em1.l(f1) as zj0
						if ((popped.g and 0x400) == 0) {
							oi1.i(em1, popped)
							continue
						}
						var zj: zj0? = popped
						nodes@ while (true) {
							if (zj == null) {
								continue@visit
							}
							if ((zj.f and 0x400) != 0) {
								var em2: em0? = null
								while (zj != null) {
									if (zj is z00) {
										z00.N0(zj)
										break@nodes
									}
									if ((zj.f and 0x400) != 0 && zj is ps) {
										var s = zj.s
										var i2 = 0
										while (s != null) {
											if ((s.f and 0x400) != 0) {
												if (++i2 == 1) {
													zj = s
												} else {
													if (em2 == null) {
														em2 = em0(arrayOfNulls<zj0>(16))
													}
													if (zj != null) {
														em2.c(zj)
														zj = null
													}
													em2.c(s)
												}
											}
											s = s.i
										}
										if (i2 == 1) {
											continue
										}
									}
									zj = oi1.R(em2)
								}
								continue@visit
							}
							// Walks the i links from the popped node until one has bit 0x400 in f.
							zj = zj.i
						}
						break
					}
					break
				}
				if (d is z00) {
					z00.N0(d)
					break
				}
				if ((d.f and 0x400) != 0 && d is ps) {
					var s = d.s
					var i1 = 0
					while (s != null) {
						if ((s.f and 0x400) != 0) {
							if (++i1 == 1) {
								d = s
							} else {
								if (em == null) {
									em = em0(arrayOfNulls<zj0>(16))
								}
								if (d != null) {
									em.c(d)
									d = null
								}
								em.c(s)
							}
						}
						s = s.i
					}
					if (i1 == 1) {
						continue
					}
				}
				d = oi1.R(em)
			}
		}
		// pa.t.a() and rv.a() run whether or not the search ran; the pointer is then followed at
		// lv0.Initial.
		pa.t.a()
		rv.a()
		scope = g
		state = c
		params = null
		label = 3
		val o2 = g.a(lv0.Initial, this)
		if (o2 == suspended) return suspended
		return finishLoop(pa, g, c, o2, suspended, a)
	}

	// consumes further changes of the tracked pointer while it stays down
	private fun finishLoop(
		pa: pa1, g: qb1, c: rv0, o2In: Any?, suspended: Any, a: Any
	): Any? {
		var o2 = o2In
		while (true) {
			val a1 = (o2 as kv0).a
			var rv: rv0? = null
			for (i in 0 until a1.size) {
				val rv0 = a1.get(i) as rv0
				if (!rv0.b()) {
					if (fr.h(rv0.a, c.a)) {
						if (rv0.d) {
							rv = rv0
							break
						}
					}
				}
			}
			// Stops once no event holds a change with the tracked id, d set and b() false; each
			// such change found is consumed with a() before waiting again.
			if (rv == null) break
			rv.a()
			scope = g
			state = c
			params = null
			label = 3
			val o2Next = g.a(lv0.Initial, this)
			if (o2Next == suspended) return suspended
			o2 = o2Next
		}
		return a
	}
}
