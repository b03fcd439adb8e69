/*
 * Carries the state of SearchRepository.search between suspensions, keeping a SearchQuery in
 * savedCache. Resuming records the value, sets label's sign bit to mark a resumption, and calls
 * search again with this object.
 */
package app.search2;

import C1.ContinuationImpl;

import app.chart.SearchQuery;

import app.error.ServiceException;

public final class ReadStateContinuation extends ContinuationImpl {
   public SearchQuery savedCache;
   public int label;
   public Object result;
   public final SearchRepository repository;

   public ReadStateContinuation(SearchRepository repository, ContinuationImpl completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) throws ServiceException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.repository.search(null, null, this);
      return result;
   }
}
