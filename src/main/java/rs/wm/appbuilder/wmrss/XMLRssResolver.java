/*
 * Declares an empty class in this package, with no fields or methods.
 */
package rs.wm.appbuilder.wmrss;

public class XMLRssResolver {

}
