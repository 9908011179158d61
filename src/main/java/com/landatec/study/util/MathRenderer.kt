/*
 * Turns LaTeX math in a reply into plain Unicode text and leaves the Markdown around it untouched.
 * render replaces display math first, padding it with blank lines, and then inline math. Each
 * formula goes through convert, which unwraps \text, swaps known commands for symbols, collapses
 * \frac and \sqrt from the inside out, and finally maps digit exponents and subscripts to Unicode
 * digits.
 */
package com.landatec.study.util

/**
 * 把回复中的 LaTeX 数学公式转为带符号的纯文本，再交给 Markwon。
 * 行间公式（$$...$$、\[...\]）单独成行，行内公式（$...$、\(...\)）留在行内，都去掉定界符；
 * 公式之外的文字不变。
 */
object MathRenderer {

    /**
     * Display math is matched before inline math so a $$ pair is not split into single-dollar
     * formulas; lazy matching keeps two display formulas on one line apart.
     */
    private val displayMath = Regex("""\$\$(.+?)\$\$|\\\[(.+?)\\]""", RegexOption.DOT_MATCHES_ALL)
    /**
     * The single-dollar form cannot contain a dollar or a newline, so a lone $ never pairs with
     * one on a later line.
     */
    private val inlineMath = Regex("""\\\((.+?)\\\)|\$([^$\n]+?)\$""")
    private val frac = Regex("""\\frac\{([^{}]*)\}\{([^{}]*)\}""")
    private val sqrt = Regex("""\\sqrt\{([^{}]*)\}""")
    private val textCommand = Regex("""\\text\{([^{}]*)\}""")
    private val superscript = Regex("""\^(?:\{(\d+)\}|(\d+))""")
    private val subscript = Regex("""_(?:\{(\d+)\}|(\d+))""")
    private val command = Regex("""\\([a-zA-Z]+)""")

    private val symbols = mapOf(
        "times" to "×", "div" to "÷", "cdot" to "·", "pm" to "±", "leq" to "≤", "geq" to "≥",
        "neq" to "≠", "approx" to "≈", "infty" to "∞",
        "alpha" to "α", "beta" to "β", "gamma" to "γ", "delta" to "δ", "epsilon" to "ε",
        "zeta" to "ζ", "eta" to "η", "theta" to "θ", "iota" to "ι", "kappa" to "κ",
        "lambda" to "λ", "mu" to "μ", "nu" to "ν", "xi" to "ξ", "pi" to "π", "rho" to "ρ",
        "sigma" to "σ", "tau" to "τ", "upsilon" to "υ", "phi" to "φ", "chi" to "χ", "psi" to "ψ",
        "omega" to "ω", "Gamma" to "Γ", "Delta" to "Δ", "Theta" to "Θ", "Lambda" to "Λ",
        "Xi" to "Ξ", "Pi" to "Π", "Sigma" to "Σ", "Phi" to "Φ", "Psi" to "Ψ", "Omega" to "Ω"
    )
    private const val DIGITS = "0123456789"
    private const val SUPERSCRIPTS = "⁰¹²³⁴⁵⁶⁷⁸⁹"
    private const val SUBSCRIPTS = "₀₁₂₃₄₅₆₇₈₉"

    fun render(text: String): String {
        val withDisplay = displayMath.replace(text) { m ->
            "\n\n" + convert(m.groupValues[1].ifEmpty { m.groupValues[2] }.trim()) + "\n\n"
        }
        return inlineMath.replace(withDisplay) { m ->
            convert(m.groupValues[1].ifEmpty { m.groupValues[2] })
        }
    }

    private fun convert(math: String): String {
        var s = textCommand.replace(math) { it.groupValues[1] }
        // Unknown commands keep their text, so \frac and \sqrt survive this step for the loop
        // below.
        s = command.replace(s) { symbols[it.groupValues[1]] ?: it.value }
        // 内层先替换，外层的 \frac、\sqrt 随后才能匹配
        do {
            val before = s
            s = frac.replace(s) { group(it.groupValues[1]) + "/" + group(it.groupValues[2]) }
            s = sqrt.replace(s) { "√" + group(it.groupValues[1]) }
        } while (s != before)
        // Only digit exponents are mapped: r^2 and r^{2} both become r², while e^{2x} stays as
        // written.
        s = superscript.replace(s) { map(it.groupValues[1] + it.groupValues[2], SUPERSCRIPTS) }
        return subscript.replace(s) { map(it.groupValues[1] + it.groupValues[2], SUBSCRIPTS) }
    }

    /** 分子、分母和根号内容不止一个字符（且不是纯数字）时加括号，如 (a+b)/(2a) */
    private fun group(term: String): String {
        val t = term.trim()
        // A pure number such as 12 stays bare, while -b ± √Δ becomes (-b ± √Δ).
        return if (t.length > 1 && !t.all { it.isDigit() }) "($t)" else t
    }

    private fun map(digits: String, targets: String) =
        digits.map { targets[DIGITS.indexOf(it)] }.joinToString("")
}
