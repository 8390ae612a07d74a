/*
 * Drives a pointer-input coroutine that turns one-finger drags into a PenStroke in bitmap
 * coordinates and two-finger gestures into zoom and pan. q starts once kc1.b returns, and runLoop
 * then handles each lv0.Main event in one of three ways. It commits the stroke to sink when all
 * pointers are up, updates scaleState and offsetState during a pinch, or extends the stroke shown
 * through selectedState. The gesture locals are copied into fields before each k.a call and read
 * back in state 2, because a resumed call starts with fresh locals. After a pinch, later
 * one-finger events in the same gesture are only consumed.
 */
package unnamed

import android.graphics.Bitmap

class ImageFocusTracker : pz0, v20 {
	val bitmap: Bitmap
	val config: PenSettings
	val inputSource: ys
	val sink: r20
	val clusterState: cm0
	val selectedState: cm0
	val scaleState: cm0
	val offsetState: cm0
	val radius: Float

	var continuation: bp? = null
	var state: Byte = 0
	var lastOffset: io0? = null   // previous pinch centre
	var lastRadius: Float? = null      // previous distance between the two pointers
	var scope: PenStroke? = null
	var hasOffset: Boolean = false
	var finished: Boolean = false  // set once two or more pointers were down

	constructor(
		bitmap: Bitmap,
		config: PenSettings,
		inputSource: ys,
		sink: r20,
		clusterState: cm0,
		selectedState: cm0,
		scaleState: cm0,
		offsetState: cm0,
		radius: Float,
		bp: bp?
	) : super(bp) {
		this.bitmap = bitmap
		this.config = config
		this.inputSource = inputSource
		this.sink = sink
		this.clusterState = clusterState
		this.selectedState = selectedState
		this.scaleState = scaleState
		this.offsetState = offsetState
		this.radius = radius
	}

	override fun i(p1: Any?, p2: Any?): Any? {
		val qx = p1 as qb1
		val bp = p2 as bp
		return (o(bp, qx) as ImageFocusTracker).q(nj1.a)
	}

	/**
	 * Copies every constructor value into the new instance and keeps the pointer scope in
	 * continuation.
	 */
	override fun o(bp: bp, o: Any?): bp {
		val di = ImageFocusTracker(bitmap, config, inputSource, sink, clusterState,
			selectedState, scaleState, offsetState, radius, bp)
		di.continuation = o as bp?
		return di
	}

	override fun q(o: Any?): Any? {
		val k = continuation as qb1
		val suspended = lq.COROUTINE_SUSPENDED

		var lastOffset: io0? = null
		var lastRadius: Float? = null
		var scope: PenStroke? = null
		var hasOffset: Boolean = false
		var finished: Boolean = false

		// States 0 and 1 both reset the gesture to empty before the first wait; state 1 is the
		// resume after kc1.b suspended.
		when (state.toInt()) {
			0 -> {
				to1.S(o)
				continuation = k
				state = 1
				if (kc1.b(k, this, 2) == suspended) return suspended
				lastOffset = null
				lastRadius = null
				scope = null
				hasOffset = false
				finished = false
				continuation = k
				this.scope = scope
				this.lastRadius = lastRadius
				this.lastOffset = lastOffset
				this.hasOffset = hasOffset
				this.finished = finished
				state = 2
				val result = k.a(lv0.Main, this)
				if (result == suspended) return suspended
				return runLoop(k, lastOffset, lastRadius, scope, hasOffset, finished, result, suspended)
			}
			1 -> {
				to1.S(o)
				lastOffset = null
				lastRadius = null
				scope = null
				hasOffset = false
				finished = false
				continuation = k
				this.scope = scope
				this.lastRadius = lastRadius
				this.lastOffset = lastOffset
				this.hasOffset = hasOffset
				this.finished = finished
				state = 2
				val result = k.a(lv0.Main, this)
				if (result == suspended) return suspended
				return runLoop(k, lastOffset, lastRadius, scope, hasOffset, finished, result, suspended)
			}
			2 -> {
				// resume after k.a suspension with the saved gesture state
				finished = this.finished
				hasOffset = this.hasOffset
				lastOffset = this.lastOffset
				lastRadius = this.lastRadius
				scope = this.scope
				to1.S(o)
				return runLoop(k, lastOffset, lastRadius, scope, hasOffset, finished, o, suspended)
			}
			else -> {
				lh.f("call to 'resume' before 'invoke' with coroutine")
				return null
			}
		}
	}

	private fun runLoop(
		k: qb1,
		lastOffset: io0?,
		lastRadius: Float?,
		scope: PenStroke?,
		hasOffset: Boolean,
		finished: Boolean,
		firstResult: Any?,
		suspended: Any
	): Any {
		var lastOffset = lastOffset
		var lastRadius = lastRadius
		var scope = scope
		var hasOffset = hasOffset
		var finished = finished
		var result = firstResult

		while (true) {
			val events = (result as kv0).a
			// Only changes with d set count as pointers that are down.
			val list = ArrayList<rv0>()
			for (ev in events) {
				val rv = ev as rv0
				if (rv.d) list.add(rv)
			}

			if (list.isEmpty()) {
				// all pointers are up: commit the stroke if it has more than one point
				val ia = scope
				// A stroke with one point is dropped; only the rj.U result goes to sink, and
				// clusterState itself is not written here.
				if (ia != null && ia.points.size > 1) {
					val combined = rj.U(clusterState.value as List<*>, ia)
					sink.k(combined)
				}
				selectedState.value = null
				return nj1.a
			}

			val count = list.size
			if (count >= 2) {
				// two (or more) pointers down: pinch to zoom and pan
				selectedState.value = null

				val c0 = list[0].c
				val c1 = list[1].c
				val dx = xOf(c0) - xOf(c1)
				val dy = yOf(c0) - yOf(c1)
				// Only the first two pointers are used, and the radius is kept at 1 or more so the
				// next ratio never divides by zero.
				var curRadius = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
				if (curRadius < 1.0f) curRadius = 1.0f
				val curOffset = packOffset((xOf(c1) + xOf(c0)) / 2f, (yOf(c1) + yOf(c0)) / 2f)

				val prevRadius = lastRadius
				val prevOffset = lastOffset
				// The first pinch event only records radius and centre; scaling begins with the
				// second one.
				if (prevRadius != null && prevOffset != null) {
					val prevCentre = prevOffset.a
					val prevScale = (scaleState.value as Number).toFloat()
					// Example: a radius growing from 100 to 150 at scale 2 gives 3, which d5.n
					// receives with bounds 0.5 and 12.
					val newScale = d5.n(curRadius / prevRadius * prevScale, 0.5f, 12.0f)

					// keep the content under the pinch centre in place while zooming
					val offX = xOf(curOffset) +
							(xOf((offsetState.value as io0).a) - xOf(prevCentre)) * (newScale / prevScale)
					val offY = yOf(curOffset) +
							(yOf((offsetState.value as io0).a) - yOf(prevCentre)) * (newScale / prevScale)
					// Example: the centre moving from (100,100) to (110,100) with offset (0,0) and
					// ratio 1.5 gives (110 - 150, 100 - 150) = (-40, -50).
					offsetState.value = io0(packOffset(offX, offY))
					scaleState.value = newScale

					// Clamp offset to bitmap boundaries
					val sz = (k.h.B shr 32).toInt().toFloat()
					val sz2 = (k.h.B and 0xFFFFFFFFL).toInt().toFloat()
					val effScale = (scaleState.value as Number).toFloat()
					val off = (offsetState.value as io0).a

					val isZero = sz <= 0.0f || sz2 <= 0.0f || bitmap.width <= 0 || bitmap.height <= 0
					val clampedOff: Long
					if (isZero) {
						clampedOff = 0L
					} else {
						// fitScale is the factor that fits the whole bitmap in the area, times the
						// zoom, with a floor of 0.001.
						var fitScale = Math.min(sz / bitmap.width, sz2 / bitmap.height) * effScale
						if (fitScale < 0.001f) fitScale = 0.001f
						val bw = bitmap.width * fitScale
						val bh = bitmap.height * fitScale
						val ox = xOf(off)
						val oy = yOf(off)
						// A scaled image no wider than the area gets an x offset of 0; otherwise,
						// for area 1000 and scaled width 2000, gap is -500 and d5.n gets bounds
						// -500 and 500.
						val clampedX = if (bw <= sz) 0f
						else {
							val gap = (sz - bw) / 2.0f
							d5.n(ox, sz - (bw + gap), -gap)
						}
						val clampedY = if (bh <= sz2) 0f
						else {
							val gap = (sz2 - bh) / 2.0f
							d5.n(oy, sz2 - (gap + bh), -gap)
						}
						clampedOff = packOffset(clampedX, clampedY)
					}
					offsetState.value = io0(clampedOff)
				}

				lastRadius = curRadius
				lastOffset = io0(curOffset)

				// Mark all changes as consumed
				for (ev in events) {
					(ev as rv0).a()
				}
				// finished is never reset inside runLoop and the open stroke is dropped, so
				// one-finger events after a pinch add no points.
				finished = true
				hasOffset = false
				scope = null

			} else if (finished) {
				// a pinch already happened: only consume the changes
				for (ev in events) {
					(ev as rv0).a()
				}
			} else {
				// single pointer: add a point to the current stroke
				val change = rj.M(list) as rv0
				val needReset = hasOffset
				// Before the first accepted event, a change for which io0.b(lg.L(change, false),
				// 0L) holds is skipped and left unconsumed; once hasOffset is true, every event is
				// processed.
				if (!needReset && io0.b(lg.L(change, false), 0L)) {
					// nothing
				} else {
					val matrix = ImageGeometry.imageRect(
						bitmap, scaleState, offsetState,
						(k.h.B shr 32).toInt(), (k.h.B and 0xFFFFFFFFL).toInt()
					)
					val transformScale = matrix.scale
					val transformTxY = matrix.top
					val transformTx = matrix.left

					val pos = change.c
					val px = xOf(pos)
					val py = yOf(pos)

					// Points outside the image rectangle are consumed but not added.
					val outside = px < transformTx ||
							px > matrix.width + transformTx ||
							py < transformTxY ||
							py > matrix.height + transformTxY

					if (!outside) {
						// convert the pointer position to bitmap coordinates
						val bx = d5.n(
							(px - transformTx) / transformScale,
							0.0f, bitmap.width.toFloat()
						)
						val by = d5.n(
							(py - transformTxY) / transformScale,
							0.0f, bitmap.height.toFloat()
						)
						val newPoint = ImagePoint(bx, by)

						val ia = scope
						if (ia != null) {
							val updated = rj.U(ia.points, newPoint)
							scope = PenStroke(ia.color, ia.strokeWidth, updated)
						} else {
							// A new stroke takes its color from config and its width from
							// inputSource.z(radius).
							val color = config.color
							val strokeWidth = inputSource.z(radius)
							scope = PenStroke(
								color,
								strokeWidth,
								et1.v(newPoint)
							)
						}
						selectedState.value = scope
						change.a()
					} else {
						change.a()
					}
					hasOffset = true
				}
				// Clearing the pinch baseline makes a later pinch start its measurement again.
				lastOffset = null
				lastRadius = null
			}

			// Suspend and wait for next pointer event
			continuation = k
			this.scope = scope
			this.lastRadius = lastRadius
			this.lastOffset = lastOffset
			this.hasOffset = hasOffset
			this.finished = finished
			state = 2
			val next = k.a(lv0.Main, this)
			if (next == suspended) return suspended
			result = next
		}
	}

	// x and y are packed as raw float bits into the high and low 32 bits
	private fun xOf(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

	private fun yOf(packed: Long): Float = Float.fromBits((packed and 0xFFFFFFFFL).toInt())

	/**
	 * The inverse of xOf and yOf: x's raw bits go to the high half and y's to the low half, masked
	 * so a negative y cannot fill the high bits.
	 */
	private fun packOffset(x: Float, y: Float): Long =
		(x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}
