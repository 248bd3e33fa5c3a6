/*
 * Wraps TripleStoreUtils.combineSerializedModels in a @WebMethod, passing both serialized models
 * through unchanged.
 */
package dfki.km.medico.tsa.ws;

import dfki.km.medico.common.tsa.TripleStoreUtils;

import javax.jws.WebMethod;

public class WSTripleStoreUtils{

  @WebMethod
  public String combineSerializedModels(String model1, String model2)
  {
    return TripleStoreUtils.combineSerializedModels(model1, model2);
  }

}
