/*
 * Text span that sets the paint's alpha through oi1.c0 and its shader on each updateDrawState. The
 * shader value is built by n81.b from an f8 over this instance and is read again on every update.
 */
package unnamed;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class GradientTextStyle extends CharacterStyle implements UpdateAppearance {
    public final dg brush;
    public final float alpha;
    public final es0 size;
    public final dt shader;

    public GradientTextStyle(dg brush, float alpha) {
        this.brush = brush;
        this.alpha = alpha;
        size = f31.i(new n71(9205357640488583168L));
        shader = n81.b(new f8(this, (byte) 19));
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        oi1.c0(paint, alpha);
        paint.setShader((Shader) shader.getValue());
    }
}
