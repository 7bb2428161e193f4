/*
 * An unchangeable value naming one ad unit. The ad adapters read only getPlacementId and pass it
 * to the network SDK when they build their ad object.
 */
package unnamed;

/**
 * One configured ad unit: the key id used by the caches, the network that serves it and the
 * network's placement id.
 */
public class AdKey {
    private String id;
    private String network;
    private String placementId;

    public AdKey(String id, String network, String placementId) {
        this.id = id;
        this.network = network;
        this.placementId = placementId;
    }

    public String getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public String getPlacementId() {
        return placementId;
    }
}
