/*
 * Turns a transaction-list XML string into TransactionRecord objects, one for each record element,
 * each filled with the text of its child elements keyed by element name. It strips "<?...>"
 * instructions and then parses the whole string into a DOM. It reads the "Transaction" elements if
 * any exist, and otherwise the "TransactionResponse" elements. Any failure is wrapped in a
 * RuntimeException, so a caller gets either the full list or an exception.
 */
package com.renlato.android.junowallet.net.parser;

import com.renlato.android.junowallet.net.model.TransactionRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransactionXmlParser {

    public static ArrayList<TransactionRecord> parseTransactions(String xml) {
        ArrayList<TransactionRecord> out = new ArrayList<TransactionRecord>();
        TransactionRecord transactionResponse;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations where the parser supports it
        try {
            // The parser may not support this feature; the exception is then ignored and parsing
            // goes on with default settings.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();

            // Strip XML declarations and processing instructions
            String process = xml;
            // Removes every "<?...>" run, so "<?xml version=\"1.0\"?><List>" becomes "<List>"
            // before parsing.
            Pattern headPattern = Pattern.compile("<\\?[^>]*>", Pattern.CASE_INSENSITIVE);
            Matcher omTag = headPattern.matcher(process);
            process = omTag.replaceAll("");
            // getBytes encodes with the platform default charset.
            ByteArrayInputStream xmlArrayInput = new ByteArrayInputStream(process.getBytes());

            Document doc = db.parse(xmlArrayInput);
            Element rootElement = doc.getDocumentElement();
            rootElement.normalize();
            // getElementsByTagName searches all descendants, not only direct children of the root.
            NodeList items = rootElement.getElementsByTagName("TransactionResponse");
            NodeList items2 = rootElement.getElementsByTagName("Transaction");
            // If any "Transaction" element exists, the "TransactionResponse" elements are not read
            // at all.
            if(items2.getLength()>0){
                items = items2;
            }
            for (int i = 0; i < items.getLength(); i++) {
                transactionResponse = new TransactionRecord();
                Node item = items.item(i);
                if (item == null) {
                    continue;
                }
                NodeList transactionItems = item.getChildNodes();
                if (transactionItems == null) {
                    continue;
                }
                for (int j = 0; j < transactionItems.getLength(); j++) {
                    Node transactionItem = transactionItems.item(j);
                    if (transactionItem == null) {
                        continue;
                    }
                    String name = transactionItem.getNodeName();
                    // Text nodes between elements, and empty elements such as <Note/>, have no
                    // first child and are skipped, so their getters later return empty text.
                    if (transactionItem.getFirstChild() == null) {
                        continue;
                    }
                    // Only the first child's value is used; if that child is an element, its value
                    // is null and the field is skipped below.
                    String value = transactionItem.getFirstChild().getNodeValue();

                    if ((name == null) || (value == null)) {
                        continue;
                    }

                    // A repeated child name overwrites the earlier value, so the last one wins.
                    transactionResponse.put(name, value);
                }
                // A record is added even when none of its fields were read.
                out.add(transactionResponse);
            }
        } catch (Exception e) {
            // Parse and configuration errors both surface as an unchecked RuntimeException, and no
            // partial list is returned.
            throw new RuntimeException(e);
        }
        return out;
    }

}
