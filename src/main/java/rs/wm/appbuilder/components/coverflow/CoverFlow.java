/*
 * A Gallery that, when rotation is on, turns each child about its vertical axis by up to 60
 * degrees, depending on how far the child's centre lies from the gallery's centre. Every
 * constructor enables static transformations so the framework asks getChildStaticTransformation
 * about each child on every draw. setRotation invalidates the view so a change shows at once. Item
 * clicks are passed to CoverFlowAdapter's listener type, with the cover flow as the parent.
 */
package rs.wm.appbuilder.components.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Gallery whose side items tilt towards the centre when rotation is on.
 */
public class CoverFlow extends Gallery implements CoverFlowAdapter<SpinnerAdapter> {
	/**
	 * Largest tilt in degrees, reached by a child whose centre is one child width or more from the
	 * gallery's centre; larger offsets are clamped to it.
	 */
	private static final float MAX_ROTATION_ANGLE = 60;
	private final Camera camera = new Camera();
	/**
	 * Off by default, so children draw flat until setRotation(true).
	 */
	private boolean rotation = false;

	public CoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public void setRotation(boolean rotation) {
		this.rotation = rotation;
		invalidate();
	}

	/**
	 * A tap on an item reaches the listener with this cover flow as its parent.
	 */
	public void setOnItemClickListener(final CoverFlowAdapter.OnItemClickListener listener) {
		setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(CoverFlow.this, view, position, id);
			}
		});
	}

	/**
	 * Turns each child about its vertical axis in proportion to its distance from the centre,
	 * one child width away giving the largest angle.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		boolean result = super.getChildStaticTransformation(child, t);
		int childWidth = child.getWidth();
		if (!rotation || childWidth == 0)
			return result;

		// Centre of the content area between the paddings; integer division drops a half pixel.
		// Worked: width 480 with no padding gives a centre of 240. A 100-wide child at left 215
		// has its centre at 265, so the angle is (240-265)/100*60 = -15. A child at left 290
		// computes -60, and one further right is clamped to -60. The float cast happens before
		// dividing, so fractions are kept.
		int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCentre = child.getLeft() + childWidth / 2;
		float angle = (float) (centre - childCentre) / childWidth * MAX_ROTATION_ANGLE;
		angle = Math.max(-MAX_ROTATION_ANGLE, Math.min(MAX_ROTATION_ANGLE, angle));

		Matrix matrix = t.getMatrix();
		// The one Camera is shared by all children, so its state is saved and restored around each
		// rotation; otherwise the angles would add up from child to child.
		camera.save();
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		camera.restore();
		// Puts the pivot at the child's centre. The pre-translate moves the centre to the origin,
		// the rotation is applied, and the post-translate moves it back. Without this the child
		// would turn about its top-left corner.
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		t.setTransformationType(Transformation.TYPE_BOTH);
		return true;
	}
}
