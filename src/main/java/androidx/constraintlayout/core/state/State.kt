package androidx.constraintlayout.core.state

object p_2 {
    @JvmStatic fun d(builder: StringBuilder, a: String, b: Char, c: String, d: Char) {
        builder.append(a).append(b).append(c).append(d)
    }
}

object n_2 {
    @JvmStatic fun a(builder: StringBuilder, a: String, b: Char, c: Char, d: String) {
        builder.append(a).append(b).append(c).append(d)
    }
}

object m_2 {
    @JvmStatic fun b(builder: StringBuilder, a: Char, b: String, c: Char, d: String) {
        builder.append(a).append(b).append(c).append(d)
    }
}
