/*
 * Empty class that declares no fields or methods.
 */
package net.zalrofen.solink.app.ui.api;

public class XmlToObject {
}
