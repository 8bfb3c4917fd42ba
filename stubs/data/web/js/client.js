/* The pages' side of the client bridge: window.clientApi.call('{"apiName":..,"params":{..}}'). */
function call(apiName, params) {
  if (window.clientApi) {
    window.clientApi.call(JSON.stringify({apiName: apiName, params: params || {}}));
  }
}
