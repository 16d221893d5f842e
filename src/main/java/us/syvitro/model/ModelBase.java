/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package us.syvitro.model;

public class ModelBase
{
}
