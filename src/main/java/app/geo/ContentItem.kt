/*
 * One block of a place's descriptive content: Attention, Heading, Paragraph, BulletList and
 * Section are the kinds a content list holds.
 */
package app.geo

interface ContentItem
