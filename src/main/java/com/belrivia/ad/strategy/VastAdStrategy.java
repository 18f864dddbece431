/*
 * Turns a VAST XML ad response into an Ad by following wrapper redirects, merging the wrappers'
 * tracking URLs into the final inline document and filling an HTML template with it. downloadAd
 * calls processVAST, which parses one document per call. If that document holds a VASTAdTagURL or
 * VASTAdTagURI element, its tracking, click and verification URLs are added to one shared Vast,
 * and the redirect is fetched and processed recursively. The first document without a redirect
 * receives all collected URLs as new CDATA elements; parseVAST then stores its first mp4 media
 * file in the mediafile field and its serialized XML on the Vast. fetchTemplate reads both, so it
 * must run after processVAST returns a Vast.
 */
package com.belrivia.ad.strategy;

import com.belrivia.ad.pojos.Ad;
import com.belrivia.ad.pojos.Vast;
import com.belrivia.manifest.pojos.Manifest;
import com.belrivia.networking.HttpInvoker;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VastAdStrategy implements AdStrategy {
	
	/**
	 * Counts documents processed so far: 1 for the first response, plus one for each wrapper
	 * followed. It is an instance field that is only ever incremented, so the count carries over
	 * between downloadAd calls on the same object.
	 */
	int wrapperCounter = 1;
	/**
	 * The counter starts at 1, so call k of processVAST sees k and call 6 returns null. Five
	 * wrappers in a row therefore fail, while four wrappers followed by an inline document
	 * succeed.
	 */
	final int wrapperMax = 5;
	/**
	 * Set by parseVAST to the first mp4 media URL and read by fetchTemplate for the video
	 * placeholder.
	 */
	private String mediafile;
	private Manifest manifest;
	private int duration;

	/**
	 * download vast ad
	 */
	@Override
	public Ad downloadAd(String adResponse, String url) {
		// If anything throws after the Ad is created, it is still returned with its fields unset;
		// if parsing throws first, or the wrappers pass the limit, null is returned.
		Ad ad = null;
		try {
			// start first chasing cycle
			Vast vast = processVAST(adResponse, null, null);
			if (vast == null) {
				return null;
			}
			ad = new Ad();
			// Must come after processVAST, because the template uses the XML and the media file
			// that parseVAST stored.
			String html = fetchTemplate(url, vast);
			ad.setHtml(html);
			// The template URL, not a VAST URL, is kept as the creative tag.
			ad.setCreative_tag(url);
			ad.setVast(vast);
		} catch (Exception e) {
		}
		return ad;
	}
	
	/**
	 * Chasing VAST 
	 * @param xml
	 * @param VAST
	 * @param uri
	 * @return
	 * @throws Exception
	 */
	private Vast processVAST(String xml, Vast VAST, String uri) throws Exception {
		
		if (wrapperCounter > wrapperMax) {
			// if this VAST has more than 5 wrappers, return null
			return null;
		}
		
		Vast vast;
		// Recursive calls pass the same Vast, so URLs from every wrapper accumulate in one object.
		if (VAST != null) {
			vast = VAST;
		} else {
			// first cycle, create new vast
			vast = new Vast();
		}
		
		// using factory model
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed ad response
		try {
			// setFeature throws ParserConfigurationException when the parser lacks a feature; that
			// exception is ignored so parsing still goes ahead.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		dbf.setExpandEntityReferences(false);
		 // parse XML data
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputStream stream;
			
		if (xml != null) {
			// for first level
			stream = new ByteArrayInputStream(xml.getBytes());
		} else {
			
			// for second and third level and so on
			HttpInvoker httpInvoker = new HttpInvoker();
			// Nested levels download the redirect URL, passing an empty header map.
			stream = httpInvoker.getVastStream(uri, new HashMap<String, String>());
		}
		
		Document xml_doc = db.parse(new InputSource(stream));
		
		// normalizing the XML Structure
		xml_doc.getDocumentElement().normalize();
		
		// looking for next redirect
		NodeList redirect = xml_doc.getElementsByTagName("VASTAdTagURL");
		
		// VASTAdTagURL is looked up first; VASTAdTagURI is used only when the document has none.
		if (redirect.getLength() == 0) {
			redirect = xml_doc.getElementsByTagName("VASTAdTagURI");
		}
		
		// Any redirect element marks this document as a wrapper; otherwise it is treated as the
		// inline ad.
		if (redirect.getLength() > 0) {

			/*
			 * Recursively function which extract and append nodes from each Wrapper
			 * i.e. it will loop at the most to the most inner wrapper and start 
			 * appending the nodes inside it and then each new wrapper that it encounters.
			*/

			// get next redirect url
			String rurl = redirect.item(0).getTextContent();
			
			if (rurl == null) {
				return null;
			}

			/*
			 * 1. Impression <Impression></Impression> -- [Multiple]
			*/
			ArrayList<String> ImpressionURLS = this.getURLS("Impression", xml_doc);
 
			for (String ImpressionUrl : ImpressionURLS) {
				vast.addImpression(ImpressionUrl);
			}
			
			/*
			 * 2. Tracking Events <Tracking event="click"></Tracking> 
			*/
			NodeList trackingList = xml_doc.getElementsByTagName("Tracking");
			// Unlike the getURLS lists, each Tracking element also carries its event attribute,
			// which DOM returns as an empty string when the attribute is absent.
			for (int i = 0; i < trackingList.getLength(); i += 1) {
				Element tracking = (Element)trackingList.item(i);
				String trackingUrl = this.getCharDataFromElement(tracking);
				String trackingEvent = tracking.getAttribute("event");
				// getCharDataFromElement returns the literal "" when it finds no text, so this
				// identity check skips empty Tracking elements.
				if (trackingUrl != "") {
					vast.addTrackingEvent(trackingEvent, trackingUrl);
				}
			}

			/*
			 * 3. ClickTracking <ClickTracking></ClickTracking> -- [Multiple]
			*/
			ArrayList<String> clickTrackingURLS = this.getURLS("ClickTracking", xml_doc);
 
			for (String ClickTrackingUrl : clickTrackingURLS) {
				vast.addClickTracking(ClickTrackingUrl);
			}

			/*
			 * 4. ClickThrough <ClickThrough></ClickThrough> -- [Multiple]
			*/
			ArrayList<String> ClickThroughURLs = this.getURLS("ClickThrough", xml_doc);
			for (String ClickThroughUrl : ClickThroughURLs) {
				vast.addClickThrough(ClickThroughUrl);
			}

			/*
			 * 5. CustomClick <CustomClick></CustomClick> -- [Multiple]
			*/
			ArrayList<String> customClickArr = this.getURLS("CustomClick", xml_doc);

			for (String CustomClickUrl : customClickArr) {
				vast.addCustomClick(CustomClickUrl);
			}

			/*
			 * 6. IconClickThrough <IconClickThrough></IconClickThrough> -- [Multiple]
			*/
			ArrayList<String> IconClickThroughArr = this.getURLS("IconClickThrough", xml_doc);

			for (String IconClickThroughUrl : IconClickThroughArr) {
				vast.addIconClickThrough(IconClickThroughUrl);
			}
			
			/*
			 * 7. IconClickTracking <IconClickTracking></IconClickTracking> -- [Multiple]
			*/
			ArrayList<String> IconClickTrackingArr = this.getURLS("IconClickTracking", xml_doc);

			for (String IconClickTrackingUrl : IconClickTrackingArr) {
				vast.addIconClickTracking(IconClickTrackingUrl);
			}

			/*
			 * 8. IconViewTracking<IconViewTracking></IconViewTracking> -- [Multiple]
			*/
			ArrayList<String> IconViewTrackingArr = this.getURLS("IconViewTracking", xml_doc);

			for (String IconViewTrackingUrl : IconViewTrackingArr) {
				vast.addIconViewTracking(IconViewTrackingUrl);
			}

			/*
			 * 9. CompanionClickThrough<CompanionClickThrough></CompanionClickThrough> -- [Multiple]
			*/
			ArrayList<String> CompanionClickThroughArr = this.getURLS("CompanionClickThrough", xml_doc);

			for (String CompanionClickThroughUrl : CompanionClickThroughArr) {
				vast.addCompanionClickThrough(CompanionClickThroughUrl);
			}

			/*
			 * 10. CompanionClickTracking<CompanionClickTracking></CompanionClickTracking> -- [Multiple]
			*/
			ArrayList<String> CompanionClickTrackingArr = this.getURLS("CompanionClickTracking", xml_doc);

			for (String CompanionClickUrl : CompanionClickTrackingArr) {
				vast.addCompanionClickTracking(CompanionClickUrl);
			}

			/*
			 * 11. Viewable<Viewable></Viewable> -- [Multiple]
			*/
			ArrayList<String> ViewableArr = this.getURLS("Viewable", xml_doc);

			for (String ViewableUrl : ViewableArr) {
				vast.addViewable(ViewableUrl);
			}

			/*
			 * 12. NotViewable<NotViewable></NotViewable> -- [Multiple]
			*/
			ArrayList<String> NotViewableArr = this.getURLS("NotViewable", xml_doc);

			for (String NotViewableUrl : NotViewableArr) {
				vast.addNotViewable(NotViewableUrl);
			}

			/*
			 * 13. ViewUndetermined<ViewUndetermined></ViewUndetermined> -- [Multiple]
			*/
			ArrayList<String> ViewUndeterminedArr = this.getURLS("ViewUndetermined", xml_doc);

			for (String ViewUndeterminedUrl : ViewUndeterminedArr) {
				vast.addViewUndetermined(ViewUndeterminedUrl);
			}

			/*
			 * 14. JavaScriptResource<JavaScriptResource></JavaScriptResource> -- [Multiple]
			*/
			ArrayList<String> JavaScriptResourceArr = this.getURLS("JavaScriptResource", xml_doc);

			for (String JavaScriptResourceUrl : JavaScriptResourceArr) {
				vast.addJavaScriptResource(JavaScriptResourceUrl);
			}

			/*
			 * 15. FlashResource<FlashResource></FlashResource> -- [Multiple]
			*/
			ArrayList<String> FlashResourceURLArr = this.getURLS("FlashResource", xml_doc);

			for (String FlashResourceURL : FlashResourceURLArr) {
				vast.addFlashResource(FlashResourceURL);
			}

			/*
			 * 16. ViewableImpression<ViewableImpression></ViewableImpression> -- [Multiple]
			*/
			ArrayList<String> ViewableImpressionURLArr = this.getURLS("ViewableImpression", xml_doc);

			for (String ViewableImpressionURL : ViewableImpressionURLArr) {
				vast.addViewableImpression(ViewableImpressionURL);
			}

			// incrementing new wrapper counter
			wrapperCounter++; 

			// The inner call's result is returned unchanged, so a null from any deeper level
			// reaches downloadAd.
			return processVAST(null, vast, rurl);
		} 
		else {
			
			/*
			 * After reaching the last wrapper, we will start 
			 * appending all nodes in sequence into master vast
			*/
			
			/*
			 * 1. Impression
			*/
			
			for (Vast.ImpressionNode ImpNode : vast.getImpressions()) {
				// Each collected URL becomes a new element with a CDATA child under the first
				// InLine element; appendNode drops it if there is none.
				this.appendNode(xml_doc, "InLine", "Impression", ImpNode.getUrl());
			}

			/*
			 * 2. TrackingEvents
			*/
			for (Vast.TrackingEventNode TrackingNode : vast.getTrackingEvents()) {
				Element trackingEventElement = xml_doc.createElement("Tracking");
				trackingEventElement.setAttribute("event", TrackingNode.getEventType());				
				CDATASection trackingEvent = xml_doc.createCDATASection(TrackingNode.getEventUrl());
				trackingEventElement.appendChild(trackingEvent);
				NodeList trackingEventList = xml_doc.getElementsByTagName("TrackingEvents");
				
				if (trackingEventList.getLength() > 0) {
					// Each Tracking element is appended inside the first TrackingEvents element. It
					// is dropped if the document has no TrackingEvents.
					trackingEventList.item(0).appendChild(trackingEventElement);
				}
			}

			/*
			 * 3. ClickTracking
			*/
			for (Vast.ClickTrackingNode clickTrackingNode : vast.getClickTracking()) {
				this.appendNode(xml_doc, "VideoClicks", "ClickTracking", clickTrackingNode.getUrl());
			}

			/*
			 * 4. ClickThrough
			*/
			for (Vast.ClickThroughNode clickNode : vast.getClickThrough()) {
				this.appendNode(xml_doc, "VideoClicks", "ClickThrough", clickNode.getUrl());
			}

			/*
			 * 5. CustomClick
			*/
			for (Vast.CustomClickNode customClickNode : vast.getCustomClick()) {
				this.appendNode(xml_doc, "VideoClicks", "CustomClick", customClickNode.getUrl());
			}

			/*
			 * 6. IconClickThrough
			*/
			for (Vast.IconClickThrough IconClickThroughNode : vast.getIconClickThroughNodes()) {
				// Goes under the first IconClicks element in the whole document, even when the ad
				// has several icons.
				this.appendNode(xml_doc, "IconClicks", "IconClickThrough", IconClickThroughNode.getUrl());
			}

			/*
			 * 7. IconClickTracking
			*/
			for (Vast.IconClickTracking IconClickTrackingNode : vast.getIconClickTrackingNodes()) {
				this.appendNode(xml_doc, "IconClicks", "IconClickTracking", IconClickTrackingNode.getUrl());
			}

			/*
			 * 8. IconViewTracking
			*/
			for (Vast.IconViewTracking IconViewTrackingNode : vast.getIconViewTrackingNodes()) {
				this.appendNode(xml_doc, "InLine", "IconViewTracking", IconViewTrackingNode.getUrl());
			}

			/*
			 * 9. CompanionClickThrough<CompanionClickThrough></CompanionClickThrough> -- [Multiple]
			*/
			for (Vast.CompanionClickThrough CompanionClickThroughNode : vast.getCompanionClickThroughNodes()) {
				// When there are several Companion elements, all collected companion URLs go into
				// the first one in document order.
				this.appendNode(xml_doc, "Companion", "CompanionClickThrough", CompanionClickThroughNode.getUrl());
			}

			/*
			 * 10. CompanionClickTracking<CompanionClickTracking></CompanionClickTracking> -- [Multiple]
			*/
			for (Vast.CompanionClickTracking CompanionClickTrackingNode : vast.getCompanionClickTrackingNodes()) {
				this.appendNode(xml_doc, "Companion", "CompanionClickTracking", CompanionClickTrackingNode.getUrl());
			}

			/*
			 * 11. Viewable<Viewable></Viewable> -- [Multiple]
			*/
			for (Vast.Viewable ViewableNode : vast.getViewableNodes()) {
				// Steps 11 to 13 run before step 16 adds ViewableImpression elements under
				// Verification, so they target a ViewableImpression element already present in the
				// inline document.
				this.appendNode(xml_doc, "ViewableImpression", "Viewable", ViewableNode.getUrl());
			}

			/*
			 * 12. NotViewable<NotViewable></NotViewable> -- [Multiple]
			*/
			for (Vast.NotViewable NotViewableNode : vast.getNotViewableNodes()) {
				this.appendNode(xml_doc, "ViewableImpression", "NotViewable", NotViewableNode.getUrl());
			}

			/*
			 * 13. ViewUndetermined<ViewUndetermined></ViewUndetermined> -- [Multiple]
			*/
			for (Vast.ViewUndetermined ViewUndeterminedNode : vast.getViewUndeterminedNodes()) {
				this.appendNode(xml_doc, "ViewableImpression", "ViewUndetermined", ViewUndeterminedNode.getUrl());
			}

			/*
			 * 14. JavaScriptResource<JavaScriptResource></JavaScriptResource> -- [Multiple]
			*/
			for (Vast.JavaScriptResource JavaScriptResourceNode : vast.getJavaScriptResourceNodes()) {
				this.appendNode(xml_doc, "Verification", "JavaScriptResource", JavaScriptResourceNode.getUrl());
			}

			/*
			 * 15. FlashResource<FlashResource></FlashResource> -- [Multiple]
			*/
			for (Vast.FlashResource FlashResourceNode : vast.getFlashResourceNodes()) {
				this.appendNode(xml_doc, "Verification", "FlashResource", FlashResourceNode.getUrl());
			}

			/*
			 * 16. ViewableImpression<ViewableImpression></ViewableImpression> -- [Multiple]
			*/
			for (Vast.ViewableImpression ViewableImpressionNode : vast.getViewableImpression()) {
				// Wrapper ViewableImpression URLs are added as new elements under Verification
				// rather than merged into an existing ViewableImpression element.
				this.appendNode(xml_doc, "Verification", "ViewableImpression", ViewableImpressionNode.getUrl());
			}
			
			// Runs after all appends so that the serialized XML it stores includes the merged
			// wrapper URLs. It throws when Duration or an mp4 MediaFile is missing.
			this.parseVAST(xml_doc, vast);
			return vast;
		}

	}
	
	/**
	 * Returns the text of each element with this tag, in document order, skipping elements that
	 * getCharDataFromElement finds empty; the text is not trimmed.
	 */
	private ArrayList<String> getURLS(String nodeName, Document xml_doc) {
		ArrayList<String> urls = new ArrayList<String>();
		NodeList nodeList = xml_doc.getElementsByTagName(nodeName);
		for (int i = 0; i < nodeList.getLength(); i += 1) {
			Element nodeElement = (Element)nodeList.item(i);
			String nodeUrl = this.getCharDataFromElement(nodeElement);
			if (nodeUrl != "") {
				urls.add(nodeUrl);
			}
		}
		return urls;
	}
	
	/**
	 * Builds a node element with the URL as a CDATA child and appends it as the last child of the
	 * first parentNode element; without such an element the new node is discarded.
	 */
	private void appendNode(Document xml_doc, String parentNode, String node, String URL) {
		Element element = xml_doc.createElement(node);		
		CDATASection elementTracking = xml_doc.createCDATASection(URL);
		element.appendChild(elementTracking);
		NodeList nodeList = xml_doc.getElementsByTagName(parentNode);
		if (nodeList.getLength() > 0) {
			nodeList.item(0).appendChild(element);
		}
	}
	
	/**
	 * Returns the first child character data (text, CDATA or comment) that has non-whitespace
	 * content, untrimmed, or the literal "" if there is none. For an Impression holding a newline
	 * and then a CDATA URL, the whitespace text is skipped and the CDATA URL is returned.
	 */
	public static String getCharDataFromElement(Element e) {
		NodeList list = e.getChildNodes();
		for (int index = 0; index < list.getLength(); index += 1) {
			if (list.item(index) instanceof CharacterData) {
				CharacterData child = (CharacterData)list.item(index);
				String data = child.getData();
				if (data != null && data.trim().length() > 0) {
					return child.getData();
				}
			}
		}
		return "";
	}
	
	public void parseVAST(Document xml_doc, Vast vast) throws Exception {
		NodeList videoList = xml_doc.getElementsByTagName("MediaFile");
		
		NodeList durationList = xml_doc.getElementsByTagName("Duration");
		
		// Only the first Duration element is used; without one, the ad fails.
		if (durationList.item(0)==null)
		{
			throw new RuntimeException("no video duration!");
		}
				
		Element duration = (Element) durationList.item(0);
		String videoDuration = duration.getTextContent();
		SimpleDateFormat format = new SimpleDateFormat( "HH:mm:ss" );
		// parse reads an HH:mm:ss time from the start of the text and throws ParseException if it
		// cannot, which also fails the ad.
		Date time = format.parse( videoDuration );
		// The time is read in the default time zone. With UTC as the default, 00:01:30 gives 90000
		// ms and seconds is 30, because % 60 keeps only the seconds field.
		int seconds = (int) (time.getTime()/1000) % 60 ;
		
		ArrayList<String> mediaFiles = new ArrayList<String>();
				
		for (int i = 0; i < videoList.getLength(); i+=1) {
			Element current_video = (Element)videoList.item(i);
			// Only MediaFile elements whose type attribute contains mp4 count; a missing type
			// reads as an empty string and is skipped.
			if (current_video.getAttribute("type").contains("mp4")) {
				// Removes control characters such as line breaks and tabs, then every character
				// outside printable ASCII, then trims.
				String currentVideoContent = current_video.getTextContent().replaceAll("\\p{Cntrl}", "").
						replaceAll("[^\\p{Print}]", "").trim();
				mediaFiles.add(currentVideoContent);
			}
		}
		
		if (mediaFiles.size() == 0) {
			throw new RuntimeException("no video found!");
		}
		
		
		if (mediaFiles.get(0)==null)
		{
			throw new RuntimeException("no video found!");
		}
		
		// The first mp4 in document order is kept as the media file for the template.
		this.mediafile = mediaFiles.get(0);
			
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		// Serializes the merged document without an XML declaration or indentation. Every CR and
		// LF is then removed, including any inside URLs, leaving the XML on one line.
		tf.setOutputProperty(OutputKeys.INDENT, "no");
		tf.setOutputProperty(OutputKeys.METHOD, "xml");
		tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		tf.transform(new DOMSource(xml_doc), new StreamResult(writer));
		String result = writer.getBuffer().toString().replaceAll("\n|\r", "");
		vast.setXml(result);
	}
	
	private String fetchTemplate(String url, Vast vast) throws Exception {
		
		HttpInvoker httpInvoker = new HttpInvoker();
		// Downloads the template from the same url that was passed to downloadAd.
		String html = httpInvoker.invoke(url);
		
		// Plain text replacement, so any $ or \ in the XML or the media URL is copied literally.
		html = html.replace("^#xml_doc#^", vast.getXml());
		// The carets are escaped because replaceAll takes a regex; these placeholders become the
		// fixed words zone and site.
		html = html.replaceAll("\\^#zone#\\^", "zone");
		html = html.replaceAll("\\^#site#\\^", "site");
		// mediafile holds the value that parseVAST set before this method runs.
		html = html.replace("^#video#^", mediafile);

		return html;
	}
}
