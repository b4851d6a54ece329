/*
 * Lists the three kinds of operation a PendingOperation can record.
 */
package led.gui;

enum AnimationKind {
	FadeIn,
	FadeOut,
	SetTileCollectionName
}
