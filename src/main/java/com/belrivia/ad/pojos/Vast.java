/*
 * Collects the pieces of an ad XML document: the raw XML text plus lists of impression, tracking,
 * click, viewability and resource URLs, each wrapped in a small inner node type. Each add method
 * wraps one string in a new node and appends it, so lists keep insertion order and accept
 * duplicates and nulls. Each get method hands back the live list, so callers see later additions
 * and can change it directly. The class is Serializable, which is how Ad carries it through a
 * Parcel; the inner node classes are non-static and Serializable too, so serializing a node also
 * serializes the Vast that encloses it.
 */
package com.belrivia.ad.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vast implements Serializable {

    /**
     * Stays null until setXml is called; getXml returns null before that.
     */
    private String xml = null;

    /**
     * All lists start empty and are never reassigned, so every get method returns a non-null list
     * that is the same object on each call.
     */
    private List<ImpressionNode> impressionNodes = new ArrayList<>();
    private List<TrackingEventNode> trackingEventNodes = new ArrayList<>();
    private List<ClickTrackingNode> clickTrackingNodes = new ArrayList<>();
    private List<ClickThroughNode> clickThroughNodes = new ArrayList<>();
    private List<CustomClickNode> CustomClickNodes = new ArrayList<CustomClickNode>();
    private List<IconClickThrough> IconClickThroughNodes = new ArrayList<IconClickThrough>();
    private List<IconClickTracking> IconClickTrackingNodes = new ArrayList<IconClickTracking>();
    private List<IconViewTracking> IconViewTrackingNodes = new ArrayList<IconViewTracking>();
    private List<CompanionClickThrough> CompanionClickThroughNodes = new ArrayList<CompanionClickThrough>();
    private List<CompanionClickTracking> CompanionClickTrackingNodes = new ArrayList<CompanionClickTracking>();
    private List<Viewable> ViewableNodes = new ArrayList<Viewable>();
    private List<NotViewable> NotViewableNodes = new ArrayList<NotViewable>();
    private List<ViewUndetermined> ViewUndeterminedNodes = new ArrayList<ViewUndetermined>();
    private List<JavaScriptResource> JavaScriptResourceNodes = new ArrayList<JavaScriptResource>();
    private List<FlashResource> FlashResourceNodes = new ArrayList<FlashResource>();
    /**
     * This field shares its name with the inner class ViewableImpression; Java keeps field and
     * type names apart, so new ViewableImpression(url) still refers to the class.
     */
    private List<ViewableImpression> ViewableImpression = new ArrayList<ViewableImpression>();


    /**
     * Stores the raw XML text as given; nothing is parsed here, so the node lists are filled
     * separately through the add methods.
     */
    public void setXml(String xml) {
        this.xml=xml;
    }

    public String getXml() {
        return this.xml;
    }

	/**
	 * Wraps the URL in a new ImpressionNode and appends it; the same URL added twice gives two
	 * nodes.
	 */
	public void addImpression(String impressionUrl) {
		this.impressionNodes.add(new ImpressionNode(impressionUrl));
	}

	/**
	 * Returns the backing list itself, not a copy; changes made through it change this Vast.
	 */
	public List<ImpressionNode> getImpressions() {
		return impressionNodes;
	}

	/**
	 * Type and URL are stored together, so one event type may map to several URLs, kept in the
	 * order added.
	 */
	public void addTrackingEvent(String eventType, String eventUrl) {
		this.trackingEventNodes.add(new TrackingEventNode(eventType, eventUrl));
	}

	public List<TrackingEventNode> getTrackingEvents() {
		return trackingEventNodes;
	}

    public List<ClickTrackingNode> getClickTracking() {
        return this.clickTrackingNodes;
    }

    /**
     * Like every add method here, wraps the string without checking it, so a null URL becomes a
     * node holding null.
     */
    public void addClickTracking(String url) {
        this.clickTrackingNodes.add(new ClickTrackingNode(url));
    }

    /**
     * Click-through URLs sit apart from click-tracking URLs; callers pick the set by which getter
     * they call.
     */
    public List<ClickThroughNode> getClickThrough() {
        return this.clickThroughNodes;
    }

    public void addClickThrough(String url) {
        this.clickThroughNodes.add(new ClickThroughNode(url));
    }
    
    /**
     * Custom click URLs get their own list, separate from click-through and click-tracking.
     */
    public List<CustomClickNode> getCustomClick() {
        return this.CustomClickNodes;
    }

    public void addCustomClick(String url) {
        this.CustomClickNodes.add(new CustomClickNode(url));
    }
    
    
    /**
     * The icon, companion and viewability getters below follow the same live-list rule as
     * getImpressions.
     */
    public List<IconClickThrough> getIconClickThroughNodes() {
		return IconClickThroughNodes;
	}

	public void addIconClickThrough(String url) {
		IconClickThroughNodes.add(new IconClickThrough(url));
	}

	public List<IconClickTracking> getIconClickTrackingNodes() {
		return IconClickTrackingNodes;
	}

	public void addIconClickTracking(String url) {
		IconClickTrackingNodes.add(new IconClickTracking(url));
	}

	public List<IconViewTracking> getIconViewTrackingNodes() {
		return IconViewTrackingNodes;
	}

	public void addIconViewTracking(String url) {
		IconViewTrackingNodes.add(new IconViewTracking(url));
	}

	public List<CompanionClickThrough> getCompanionClickThroughNodes() {
		return CompanionClickThroughNodes;
	}

	/**
	 * Companion click-through and click-tracking URLs are kept in lists separate from the main
	 * click lists.
	 */
	public void addCompanionClickThrough(String url) {
		CompanionClickThroughNodes.add(new CompanionClickThrough(url));
	}

	public List<CompanionClickTracking> getCompanionClickTrackingNodes() {
		return CompanionClickTrackingNodes;
	}

	public void addCompanionClickTracking(String url) {
		CompanionClickTrackingNodes.add(new CompanionClickTracking(url));
	}

	public List<Viewable> getViewableNodes() {
		return ViewableNodes;
	}

	/**
	 * Viewable, NotViewable and ViewUndetermined each get their own list, so a caller chooses
	 * which URLs to fire by picking the getter.
	 */
	public void addViewable(String url) {
		ViewableNodes.add(new Viewable(url));
	}

	public List<NotViewable> getNotViewableNodes() {
		return NotViewableNodes;
	}

	public void addNotViewable(String url) {
		NotViewableNodes.add(new NotViewable(url));
	}

	public List<ViewUndetermined> getViewUndeterminedNodes() {
		return ViewUndeterminedNodes;
	}

	public void addViewUndetermined(String url) {
		ViewUndeterminedNodes.add(new ViewUndetermined(url));
	}

	public List<JavaScriptResource> getJavaScriptResourceNodes() {
		return JavaScriptResourceNodes;
	}

	/**
	 * Resource nodes hold a URL string only; no script or flash content is fetched or stored here.
	 */
	public void addJavaScriptResource(String url) {
		JavaScriptResourceNodes.add(new JavaScriptResource(url));
	}

	public List<FlashResource> getFlashResourceNodes() {
		return FlashResourceNodes;
	}

	public void addFlashResource(String url) {
		FlashResourceNodes.add(new FlashResource(url));
	}

	public List<ViewableImpression> getViewableImpression() {
		return ViewableImpression;
	}

	public void addViewableImpression(String url) {
		ViewableImpression.add(new ViewableImpression(url));
	}
	
    /**
     * Non-static inner class: each node holds a hidden reference to its Vast, and only a Vast
     * instance can create it, as the add methods do.
     */
    public class ImpressionNode implements Serializable {
        private String impressionUrl;

        /**
         * Takes the URL as is, null included.
         */
        public ImpressionNode(String url) {
            this.impressionUrl = url;
        }

        public String getUrl() {
            return impressionUrl;
        }

        public void setUrl(String url) {
            this.impressionUrl = url;
        }
    }

    /**
     * Pairs an event type with its URL; both may be null and both can be changed through setters.
     */
    public class TrackingEventNode implements Serializable {
        private String eventType;
        private String eventUrl;

        /**
         * Arguments are type first, then URL, matching addTrackingEvent.
         */
        public TrackingEventNode(String type, String url) {
            this.eventType = type;
            this.eventUrl = url;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String type) {
            this.eventType = type;
        }

        public String getEventUrl() {
            return eventUrl;
        }

        public void setEventUrl(String url) {
            this.eventUrl = url;
        }
    }

    /**
     * ClickTrackingNode and ClickThroughNode have the same shape; separate types keep the two
     * lists from being mixed up at compile time.
     */
    public class ClickTrackingNode implements Serializable {

        private String clickUrl;

        public ClickTrackingNode(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }

    public class ClickThroughNode implements Serializable {

        private String clickUrl;

        public ClickThroughNode(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }
        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    public class CustomClickNode implements Serializable {

        private String clickUrl;

        public CustomClickNode(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    public class IconClickThrough implements Serializable {

        private String clickUrl;

        public IconClickThrough(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    public class IconClickTracking implements Serializable {

        private String clickUrl;

        public IconClickTracking(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    /**
     * Same single-URL shape as the click nodes; the field name clickUrl is shared by every
     * single-URL node type in this class.
     */
    public class IconViewTracking implements Serializable {

        private String clickUrl;

        public IconViewTracking(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    public class CompanionClickThrough implements Serializable {

        private String clickUrl;

        public CompanionClickThrough(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    public class CompanionClickTracking implements Serializable {

        private String clickUrl;

        public CompanionClickTracking(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    public class Viewable implements Serializable {

        private String clickUrl;

        public Viewable(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    public class NotViewable implements Serializable {

        private String clickUrl;

        public NotViewable(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }

        public void setUrl(String url) {
            this.clickUrl = url;
        }
    }
    
    /**
     * This and the node types after it have no setter, so their URL is fixed at construction.
     */
    public class ViewUndetermined implements Serializable {

        private String clickUrl;

        public ViewUndetermined(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }
    }
    
    public class JavaScriptResource implements Serializable {

        private String clickUrl;

        public JavaScriptResource(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }
    }
    
    public class FlashResource implements Serializable {

        private String clickUrl;

        public FlashResource(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }
    }
    
    /**
     * Built only through addViewableImpression; its URL cannot change afterwards.
     */
    public class ViewableImpression implements Serializable {

        private String clickUrl;

        public ViewableImpression(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getUrl() {
            return clickUrl;
        }
    }
}
