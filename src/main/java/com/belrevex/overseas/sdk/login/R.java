package com.belrevex.overseas.sdk.login;

public final class R {
	private R() {
	}

	public static final class xml extends com.starring.wc.gp.R_belrevex.xml {
	}

	public static final class styleable extends com.starring.wc.gp.R_belrevex.styleable {
	}

	public static final class style extends com.starring.wc.gp.R_belrevex.style {
	}

	public static final class string extends com.starring.wc.gp.R_belrevex.string {
	}

	public static final class layout extends com.starring.wc.gp.R_belrevex.layout {
	}

	public static final class interpolator extends com.starring.wc.gp.R_belrevex.interpolator {
	}

	public static final class integer extends com.starring.wc.gp.R_belrevex.integer {
	}

	public static final class id extends com.starring.wc.gp.R_belrevex.id {
	}

	public static final class drawable extends com.starring.wc.gp.R_belrevex.drawable {
	}

	public static final class dimen extends com.starring.wc.gp.R_belrevex.dimen {
	}

	public static final class color extends com.starring.wc.gp.R_belrevex.color {
	}

	public static final class bool extends com.starring.wc.gp.R_belrevex.bool {
	}

	public static final class attr extends com.starring.wc.gp.R_belrevex.attr {
	}

	public static final class animator extends com.starring.wc.gp.R_belrevex.animator {
	}

	public static final class anim extends com.starring.wc.gp.R_belrevex.anim {
	}
}
