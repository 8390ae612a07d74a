/*
 * Acts as a collector whose m behaves in one of three ways selected by kind, and the four
 * constructor values take different types for each kind. Kind 0 cancels the job kept in the ty0
 * holder, suspends until that job finishes, and then stores a new job started by t80.C with the
 * incoming value. Kind 1 calls to1.P or to1.v depending on a Boolean, and the other kinds keep
 * counters that update the flags on lr.
 */
package unnamed

class ScopedJobLauncher : xz {

	val kind: Byte
	val holder: Any?
	val dependency: Any?
	val owner: Any?
	val value: Any?

	constructor(holder: Any?, dependency: Any?, owner: Any?, value: Any?, kind: Byte) {
		this.kind = kind
		this.holder = holder
		this.dependency = dependency
		this.owner = owner
		this.value = value
	}

	override fun m(h: Any?, bp: bp): Any? {
		val a = nj1.a
		when (this.kind.toInt()) {
			0 -> {
				// A ci is reused only when the top bit of its k is set, and that bit is cleared
				// here; otherwise a new ci starts at label 0.
				val ci1: ci = if (bp is ci && (bp.k and Int.MIN_VALUE) != 0) {
					bp.k -= Int.MIN_VALUE
					bp
				} else {
					ci(this, bp)
				}
				var hv = h
				var di1 = this
				val i2 = ci1.i
				val k = ci1.k
				if (k != 0) {
					if (k != 1) {
						lh.f("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					hv = ci1.h
					// On resume, the value and the collector come back from ci, because locals do
					// not survive the suspension.
					di1 = ci1.g
					to1.S(i2)
				} else {
					to1.S(i2)
					// cancel the previously launched job and wait for it to finish
					val d1 = (this.holder as ty0).d as ha0?
					if (d1 != null) {
						d1.a(si("Child of the scoped flow was cancelled", 0))
						ci1.g = this
						ci1.h = hv
						ci1.k = 1
						val o = d1.w(ci1)
						if (o == lq.COROUTINE_SUSPENDED) return lq.COROUTINE_SUSPENDED
					}
				}
				(di1.holder as ty0).d = t80.C(
					di1.dependency as kq,
					null,
					bi(
						di1.owner as ei,
						di1.value as xz,
						hv,
						null
					),
					1
				)
				return a
			}
			1 -> {
				val z = h as Boolean
				val ef = this.owner as ef1
				val kd = this.holder as kd0
				if (z && kd.b()) {
					to1.P(
						this.dependency as qf1,
						kd,
						ef.l(),
						this.value as u60,
						ef.b
					)
				} else {
					to1.v(kd)
				}
				return a
			}
			else -> {
				// counts the active interactions of each kind
				val i2 = h as i90
				val ry = this.owner as ry0
				val ry1 = this.dependency as ry0
				val ry2 = this.holder as ry0
				when (i2) {
					is mw0 -> ry2.d++
					is nw0 -> ry2.d--
					is lw0 -> ry2.d--
					is c60 -> ry1.d++
					is d60 -> ry1.d--
					is k00 -> ry.d++
					is l00 -> ry.d--
					else -> {}
				}
				val a2 = ry2.d > 0
				val a3 = ry1.d > 0
				val a4 = ry.d > 0
				val lr1 = this.value as lr
				var o = false
				if (lr1.s != a2) { lr1.s = a2; o = true }
				if (lr1.t != a3) { lr1.t = a3; o = true }
				if (lr1.u != a4) { lr1.u = a4; o = true }
				// oi1.I runs only when at least one flag changed.
				if (o) oi1.I(lr1)
				return a
			}
		}
	}
}
