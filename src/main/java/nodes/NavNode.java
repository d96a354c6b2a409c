/*
 * Builds a tree of nodes that are also Emoji from the vanniktech emoji library. Every constructor
 * funnels into the int[] one, which passes the same values to the Emoji superclass and keeps name
 * as a String. That constructor also sets itself as the parent of each child, which lets getRoot
 * walk upward to the root. Equality and hashing use name, keywords, icon resource and children,
 * but not visibility or parent.
 */
package nodes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.vanniktech.emoji.emoji.Emoji;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NavNode extends Emoji implements Serializable {

    private final static List<NavNode> EMPTY_CHILDREN = Collections.emptyList();
    private final String name;
    private final String[] keywords;
    private final int iconResId;
    private final List<NavNode> children;
    private final boolean visible;
    private NavNode parent;

    public NavNode(int name, String[] keywords, int iconResId, boolean visible) {
        this(name, keywords, iconResId, visible, new NavNode[]{});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NavNode navNode = (NavNode) o;
        return iconResId == navNode.iconResId &&
                name.equals(navNode.name) &&
                Arrays.equals(keywords, navNode.keywords) &&
                children.equals(navNode.children);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + Arrays.hashCode(keywords);
        result = 31 * result + iconResId;
        result = 31 * result + children.hashCode();
        return result;
    }

    public NavNode(int name, String[] keywords, int iconResId, boolean visible, NavNode... children) {
        this(new int[]{name}, keywords, iconResId, visible, children);
    }

    public NavNode(int[] name, String[] keywords, int iconResId, boolean visible,
                   NavNode... children) {
        super(name, keywords, iconResId, visible, children);
        // new String(int[], int, int) reads the ints as Unicode code points. For that reason
        // getNameLength counts UTF-16 chars and can exceed the array length: one code point above
        // U+FFFF gives a length of 2.
        this.name = new String(name, 0, name.length);
        this.keywords = keywords;
        this.iconResId = iconResId;
        this.visible = visible;
        // An empty varargs array shares the immutable EMPTY_CHILDREN list; otherwise Arrays.asList
        // wraps the caller's array, so later writes to that array show through here.
        this.children = children.length == 0 ? EMPTY_CHILDREN : Arrays.asList(children);
        for (NavNode node : children)
            node.parent = this;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public NavNode getRoot() {
        NavNode item = this;
        while (item.parent != null)
            item = item.parent;
        return item;
    }

    public Drawable getIcon(Context context) {
        return AppCompatResources.getDrawable(context, iconResId);
    }

    public int getNameLength() {
        return name.length();
    }

    public String getName() {
        return name;
    }

    public List<NavNode> getChildren() {
        // Returns a fresh ArrayList, so callers may change it without affecting this node's
        // children.
        return new ArrayList<>(children);
    }
}
