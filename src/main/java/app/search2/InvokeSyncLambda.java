/*
 * Suspend lambda of arity two that runs loadFromAssets for a fixed EquipmentId on a given
 * repository. invoke builds a fresh copy bound to the caller's continuation and starts it with
 * Unit, so each call gets its own state and this instance is never reused.
 */
package app.search2;

import kotlin.coroutines.Continuation;

import C1.SuspendLambda;

import K1.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import app.equipment.EquipmentId;

public final class InvokeSyncLambda extends SuspendLambda implements Function2 {
   public final CategoryRepository repository;
   public final EquipmentId input;

   public InvokeSyncLambda(CategoryRepository repository, EquipmentId input, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.input = input;
   }

   @Override
   public final Continuation i(Continuation completion, Object value) {
      // The incoming value is ignored; only repository, input and the new completion carry over.
      return new InvokeSyncLambda(this.repository, this.input, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      return ((InvokeSyncLambda)this.i((Continuation)completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Z3.b_2.I0(result);
      // The repository result is returned directly, so the lambda completes without suspending.
      return this.repository.loadFromAssets(this.input);
   }
}
