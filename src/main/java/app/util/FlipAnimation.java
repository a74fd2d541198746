/*
 * Rotates a view around its X or Y axis between two angles while moving it along the camera's z
 * axis, giving a 3D flip centred on (pivotX, pivotY). The framework calls initialize, which
 * creates the Camera, before any applyTransformation call builds a frame's matrix.
 */
package app.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;
    float density = 1.0f;
    private boolean rotateAroundY = true;

	public FlipAnimation(Context context, float fromDegrees, float toDegrees,
			float pivotX, float pivotY, float depthZ, boolean reverse, boolean rotateAroundY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depthZ = depthZ;
		this.reverse = reverse;
        this.rotateAroundY = rotateAroundY;
        this.density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// The angle is linear in interpolatedTime: going from 0 to 90 degrees, time 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();
		camera.save();
		// With depthZ 300, reverse moves the view from 0 out to 300, and otherwise from 300 back
		// to 0; halfway, both give 150.
		if (this.reverse) {
			camera.translate(0.0f, 0.0f, this.depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, this.depthZ * (1.0f - interpolatedTime));
		}
        if (rotateAroundY)
    		camera.rotateY(degrees);
        else
            camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();

        float[] mValues = new float[9];
        matrix.getValues(mValues);          //获取数值
        // Entries 6 and 7 are the matrix's perspective terms; dividing them by density keeps the
        // depth effect the same across screen densities.
        mValues[6] = mValues[6]/density;    //数值修正
        mValues[7] = mValues[7]/density;    //数值修正
        matrix.setValues(mValues);
		// Moves the pivot to the origin before the camera transform and back after it, so the
		// rotation centres on the pivot.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

}
