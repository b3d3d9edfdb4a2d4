/*
 * Wraps a StAX XMLStreamReader as a pull parser that moves through the document element by
 * element. Callers enter an element, read its attributes or text, then leave it. m_Context stacks
 * the names of entered elements so that leaveElement knows which end tag to skip to. A one-event
 * putback lets a method stop at an end tag or at the document end without consuming it, so the
 * next call sees that same event. Each leaveElement call needs an earlier successful enterElement.
 */
package com.oracle.util.xml;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Stack;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XMLReader {
    /**
     * When true, next() returns m_CurrentEvent again instead of advancing; only one event can be
     * held back.
     */
    boolean              m_PutBack        = false;
    int                  m_CurrentEvent;
    XMLStreamReader      m_Reader;
    /**
     * Names of entered elements, innermost on top; enterElement pushes and leaveElement pops.
     */
    Stack                m_Context        = new Stack();
    
    public          XMLReader(InputStream stream)
     throws XMLStreamException
    {
        XMLInputFactory factory;

        factory = XMLInputFactory.newInstance();
        // With external entity support off, the parser does not resolve external entity references
        // found in the input.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        m_Reader    = factory.createXMLStreamReader(stream);
    }
    
    public          XMLReader(Reader reader)
      throws XMLStreamException     
    {
        XMLInputFactory factory;

        factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        m_Reader    = factory.createXMLStreamReader(reader);
    }
    
    public static  XMLReader parse(String xml) 
      throws XMLStreamException
    {
        return new XMLReader(new StringReader(xml));
    }
    
    // Returns the pushed-back event if there is one, otherwise reads the next event.
    private         int             next() 
      throws XMLStreamException
    {
        if (m_PutBack) {
            m_PutBack   = false;
            return m_CurrentEvent;
        } else {
            m_CurrentEvent = m_Reader.next();
            return m_CurrentEvent;
        }
    }
    
    /**
     * m_Reader stays on the event that was put back, so getLocalName and getAttribute still
     * describe it.
     */
    private         void            putback()
    {
        m_PutBack       = true;
    }
    
    /**
     * Reads the attributes of the event the stream reader currently sits on, so it is meant for
     * use right after enterElement. It matches by local name only, returns the first match, and
     * returns null if none matches.
     */
    public          String          getAttribute(String attributeName)
    {
        for (int idx = 0; idx < m_Reader.getAttributeCount(); idx++) {
            if (attributeName.equals(m_Reader.getAttributeLocalName(idx))) {
                return m_Reader.getAttributeValue(idx);
            }
        }
        return null;
    }
    
    /**
     * Skips text, comments and other events until the next start tag, which becomes the current
     * element. If an end tag or the document end comes first, it is put back and null is returned,
     * so repeated calls visit each child and then stop at the parent's end tag.
     */
    public         String           enterElement()
     throws XMLStreamException
    {
        int     event;
        
        while (true) {            
            event               = next();
            
            if (event == XMLStreamConstants.END_DOCUMENT || event == XMLStreamConstants.END_ELEMENT) {
                break;
            } else if (event == XMLStreamConstants.START_ELEMENT) {
                String  elementName;
                
                elementName             = m_Reader.getLocalName();      
                
                m_Context.push(elementName);                
                return elementName;
            }
        } 
        putback();
        return null;
    }
    
    /**
     * Finds a direct child with the given name, skipping other siblings and their whole subtrees
     * through a local stack. For example, after entering a in <a><b/><c/></a>, enterElement("c")
     * pushes b, pops it on </b>, then matches c. Reaching the parent's end tag puts it back and
     * returns false, while the document end throws.
     */
    public          boolean         enterElement(String element)
      throws XMLStreamException
    {
        int             event;
        Stack           elementStack;
        
        elementStack        = new Stack();
            
        while (true) {            
            event           = next();           
         
            if (event == XMLStreamConstants.END_DOCUMENT) {
                throw new RuntimeException("Expected "+ element);
            } else if (event == XMLStreamConstants.START_ELEMENT) {
                String  elementName;
                
                elementName             = m_Reader.getLocalName();      
                
                // A match counts only while no skipped sibling is open, so a c nested inside b is
                // passed over.
                if (elementStack.isEmpty() && elementName.equals(element)) {
                    m_Context.push(element);                
                    return true;
                } else {
                    elementStack.push(elementName);
                    continue;
                }
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                if (elementStack.isEmpty()) {
                    putback();
                    return false;
                } else {
                    String      endName;
                    
                    endName     = m_Reader.getLocalName();
                    if (!endName.equals(elementStack.pop())) {
                        throw new RuntimeException("Mismatch elements");
                    }
                }
            }
        }
    }
    
    /**
     * Pops the current element name and reads forward to its end tag, passing over any nested
     * elements. With an empty m_Context, pop throws EmptyStackException.
     */
    public          void                    leaveElement()
      throws XMLStreamException
    {
        int                 event;
        Stack               elementStack;
        String              element;

        elementStack    = new Stack();
        element         = (String) m_Context.pop();
        
        while (true) {
            event       = next();
            
            if (event == XMLStreamConstants.END_DOCUMENT) {
                throw new RuntimeException(element + " not closed");
            } else if (event == XMLStreamConstants.START_ELEMENT) {                
                String      elementName;
                
                elementName     = m_Reader.getLocalName();
                elementStack.push(elementName);
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                String          endName;

                endName         = m_Reader.getLocalName();
                // An end tag that arrives while no nested element is open should be the end tag of
                // the element being left.
                if (elementStack.isEmpty()) {
                    if (endName.equals(element)) {
                        return;
                    }
                }
                if (!endName.equals(elementStack.pop())) {
                    throw new RuntimeException("Mismatched elements");
                }
            }
        }
    }
    
    /**
     * Joins the text from the current position up to the enclosing element's end tag, including
     * text inside nested children. For example, <p>a<b>c</b>d</p> gives "acd". The closing end
     * tag, or the document end, is put back so that leaveElement can consume it.
     */
    public          String                  getString()
      throws XMLStreamException 
    {
        Stack               elementStack;
        StringBuffer        acc;
        
        elementStack        = new Stack();
        acc                 = new StringBuffer();
        
        while (true) {            
            int        event;
            
            event           = next();
            
            if (event == XMLStreamConstants.END_DOCUMENT) {
                putback();
                return acc.toString();
            } else if (event == XMLStreamConstants.START_ELEMENT) {
                elementStack.push(m_Reader.getLocalName());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                if (elementStack.isEmpty()) {
                    putback();
                    return acc.toString();
                } else {
                    if (!m_Reader.getLocalName().equals(elementStack.pop())) {
                        throw new RuntimeException("Mismatched element");
                    }
                }
            }
            // Only events reported as CHARACTERS are appended. Since each event has a single type,
            // text events pass through the tag checks above untouched.
            if (event == XMLStreamConstants.CHARACTERS) {
                acc.append(m_Reader.getText());
            }
        }
    }
}
