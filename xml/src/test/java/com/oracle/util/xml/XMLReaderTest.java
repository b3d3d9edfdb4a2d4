/*
 * Tests a pull-style reader that moves into and out of XML elements: one test steps through named
 * elements, attributes and mixed text, the other recursively walks a byte stream into a nested
 * name string.
 */
package com.oracle.util.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class XMLReaderTest {

    @Test
    public void stepsThroughElementsAttributesAndText() throws Exception {
        XMLReader reader = XMLReader.parse(
                "<?xml version=\"1.0\"?><a x=\"1\"><skip><deep/></skip><b y=\"2\">te<i>x</i>t</b><c/></a>");
        assertEquals("a", reader.enterElement());
        assertEquals("1", reader.getAttribute("x"));
        // Expects the search for b to pass over skip and its nested deep.
        assertTrue(reader.enterElement("b"));
        assertEquals("2", reader.getAttribute("y"));
        assertNull(reader.getAttribute("x"));
        // The text of b and its child i is expected to be joined: te, x and t give text.
        assertEquals("text", reader.getString());
        reader.leaveElement();
        assertFalse(reader.enterElement("missing"));
        reader.leaveElement();
        assertNull(reader.enterElement());
    }

    @Test
    public void walksAStreamElementByElement() throws Exception {
        XMLReader reader = new XMLReader(new ByteArrayInputStream("<r><p><q/></p><p/></r>".getBytes("UTF-8")));
        StringBuffer names = new StringBuffer();
        walk(reader, names);
        assertEquals("r(p(q)p)", names.toString());
    }

    /**
     * Appends each sibling name and recurses into its children; parentheses appear only when
     * children exist, so q gets none.
     */
    private void walk(XMLReader reader, StringBuffer names) throws Exception {
        String name;
        while ((name = reader.enterElement()) != null) {
            names.append(name);
            StringBuffer inner = new StringBuffer();
            walk(reader, inner);
            if (inner.length() > 0) {
                names.append('(').append(inner).append(')');
            }
            reader.leaveElement();
        }
    }
}
