/*
 * Reads the XML form of a request (the app's XmlMessageWriter: <Message><Head>..</Head><Body>..
 * </Body></Message>) into the {"Head":{},"Body":{}} objects that the routes get for JSON requests:
 * an element with text is a string; one with child elements is an object, or an array when its
 * children all share one name and there are several of them or the container is named after them
 * (<Commoditys><Commodity/></Commoditys>).
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

final class XmlMessage {

    private XmlMessage() {
    }

    /** The message as JSON; a text that is no well-formed Message throws IllegalArgumentException. */
    static JsonObject toJson(String xml) {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad XML: " + e.getMessage(), e);
        }
        if (!root.getTagName().equals("Message")) {
            throw new IllegalArgumentException("not a Message: " + root.getTagName());
        }
        JsonObject message = new JsonObject();
        for (Element part : children(root)) {
            JsonElement value = value(part);
            message.add(part.getTagName(), value.isJsonObject() ? value : new JsonObject());
        }
        return message;
    }

    private static List<Element> children(Element element) {
        List<Element> list = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static JsonElement value(Element element) {
        List<Element> children = children(element);
        if (children.isEmpty()) {
            return new JsonPrimitive(element.getTextContent());
        }
        String first = children.get(0).getTagName();
        boolean same = children.stream().allMatch(c -> c.getTagName().equals(first));
        if (same && (children.size() > 1 || element.getTagName().startsWith(first) && !element.getTagName().equals(first))) {
            JsonArray array = new JsonArray();
            children.forEach(c -> array.add(value(c)));
            return array;
        }
        JsonObject object = new JsonObject();
        children.forEach(c -> object.add(c.getTagName(), value(c)));
        return object;
    }
}
