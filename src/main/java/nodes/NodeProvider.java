package nodes;

import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;

public interface NodeProvider extends EmojiCategory {

    /**
     * Supplies navigation nodes. Their children are reached through each NavNode.
     */
    NavNode[] getNodes();

    /**
     * The nodes are the emoji that EmojiManager serves for this category.
     */
    @Override
    default Emoji[] getEmojis() {
        return getNodes();
    }

    /**
     * A category shows its first emoji as its icon.
     */
    @Override
    default int getIcon() {
        NavNode[] nodes = getNodes();
        return nodes.length > 0 ? nodes[0].getResource() : android.R.drawable.ic_menu_help;
    }

    @Override
    default int getCategoryName() {
        return android.R.string.untitled;
    }

}
