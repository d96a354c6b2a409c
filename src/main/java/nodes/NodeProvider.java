package nodes;

public interface NodeProvider {

    /**
     * Supplies navigation nodes. Their children are reached through each NavNode.
     */
    NavNode[] getNodes();

}
