package com.drarivik

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/**
 * Drives Compose screens as a user does: finds nodes by the text they show (labels, placeholders,
 * button texts) in the unmerged semantics tree of the current activity's decor view (the tree
 * Host.visibleText reads) and invokes their semantics actions, then lets the app run briefly.
 *
 * `type("Enter Mobile Number", "9876543210")` types into the text field labelled so (a text field's
 * own node holds SetText and its label is in its subtree); `click("Login")` clicks the nearest
 * clickable node holding that text; `done(label)` presses the keyboard's action key in a field;
 * `fields()` lists the text fields in screen order (e.g. OTP boxes without labels), `nodes()` every
 * node, for `type(node, ..)` / `click(node)` on nodes found otherwise (e.g. a checkbox).
 */
object ComposeDriver {
    /** Every semantics node of the screen, in tree (screen) order. */
    fun nodes(view: View = Host.activity.window.decorView): List<SemanticsNode> = when {
        // The unmerged tree keeps a field's label as its own node, which node() and holder() rely
        // on.
        view is RootForTest -> walk(view.semanticsOwner.unmergedRootSemanticsNode)
        // Any other group is searched child by child, so each Compose root in the window is found.
        view is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Parent before children, which is screen order.
     */
    private fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }

    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.trim() }

    /** The first node showing [text] (in the window of [root]): exactly, else containing it. */
    fun node(text: String, root: View = Host.activity.window.decorView): SemanticsNode {
        val all = nodes(root)
        // An exact match wins first, so "Password" finds its own field, not "Confirm Password"
        // that merely contains it.
        return all.firstOrNull { n -> texts(n).any { it == text.trim() } }
            ?: all.firstOrNull { n -> texts(n).any { it.contains(text.trim()) } }
            ?: error("no \"$text\" on ${Host.activity.javaClass.simpleName}: ${Host.visibleText()}")
    }

    /** The text fields, in screen order. */
    fun fields(): List<SemanticsNode> = nodes().filter { SemanticsActions.SetText in it.config }

    /** [node] itself or its nearest ancestor that holds [has]. */
    private fun holder(node: SemanticsNode, has: (SemanticsNode) -> Boolean): SemanticsNode =
        generateSequence(node) { it.parent }.firstOrNull(has) ?: error("nothing to act on around ${texts(node)}")

    /**
     * The label is a node inside the field, so the search climbs to the nearest ancestor that
     * accepts SetText.
     */
    fun type(label: String, value: String) = type(holder(node(label)) { SemanticsActions.SetText in it.config }, value)

    fun type(field: SemanticsNode, value: String) =
        act { field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value)) }

    fun click(text: String, root: View = Host.activity.window.decorView) =
        click(holder(node(text, root)) { SemanticsActions.OnClick in it.config })

    /** Clicks [node], as a user can only while it is enabled. */
    fun click(node: SemanticsNode) {
        // Fails rather than clicking a disabled node, so a test cannot press what a user could
        // not.
        check(SemanticsProperties.Disabled !in node.config) { "disabled: ${texts(node)}" }
        act { node.config[SemanticsActions.OnClick].action!!.invoke() }
    }

    /** Presses the keyboard's action key (Done, Next, ...) in the text field labelled [label]. */
    fun done(label: String) =
        act { holder(node(label)) { SemanticsActions.OnImeAction in it.config }.config[SemanticsActions.OnImeAction].action!!.invoke() }

    private fun act(action: () -> Boolean) {
        // A refused action fails the test; the short run then lets recomposition and callbacks
        // finish.
        check(action()) { "action refused" }
        Host.runUntil(0.3)
    }
}
