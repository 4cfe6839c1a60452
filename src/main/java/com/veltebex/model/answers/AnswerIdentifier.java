/*
 * Answer to the identifier request, holding the identifier the server issued.
 */
package com.veltebex.model.answers;

public class AnswerIdentifier {
    public String identifier;
}
