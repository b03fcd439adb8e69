/*
 * JavaScript the app evaluates in its WebViews. STORY_SLIDE runs once a story slide has loaded
 * (MultiWebViewClient kind 2, whose ScriptResultCallback then marks the page loaded). It makes
 * sure the page has window.storyPaused(paused), which StoryDialog.updatePlayback calls whenever
 * the story stops or resumes: it pauses or resumes the slide's media and animations. A page that
 * defines its own storyPaused keeps it.
 */
package app.scripts

object ScriptSources {
    const val STORY_SLIDE = """(function () {
  if (typeof window.storyPaused !== 'function') {
    window.storyPaused = function (paused) {
      document.querySelectorAll('video, audio').forEach(function (media) {
        if (paused) {
          media.pause();
        } else {
          var started = media.play();
          if (started && started.catch) started.catch(function () {});
        }
      });
      if (document.getAnimations) {
        document.getAnimations().forEach(function (animation) {
          if (paused) animation.pause(); else animation.play();
        });
      }
    };
  }
  return true;
})();"""
}
